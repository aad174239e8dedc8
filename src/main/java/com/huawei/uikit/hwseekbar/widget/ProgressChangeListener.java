/*
 * Turns a generic progress-change event into one step of seek bar progress. It shows the tip,
 * moves the progress in the scroll direction, and schedules the hide task.
 */
package com.huawei.uikit.hwseekbar.widget;

import android.view.MotionEvent;

import com.huawei.uikit.hwunifiedinteract.widget.HwGenericEventDetector;

class ProgressChangeListener implements HwGenericEventDetector.OnChangeProgressListener {
    final HwSeekBar seekBar;

    ProgressChangeListener(HwSeekBar hwSeekBar) {
        this.seekBar = hwSeekBar;
    }

    @Override // com.huawei.uikit.hwunifiedinteract.widget.HwGenericEventDetector.OnChangeProgressListener
    public boolean onChangeProgress(int i, int i2, MotionEvent motionEvent) {
        int direction = this.seekBar.getScrollDirection(i, i2);
        this.seekBar.cancelProgressTipHide();
        // With steps enabled the change is the rounded step value, for example 2.6 gives 3;
        // otherwise it is 1.
        int round = this.seekBar.isStepEnabled ? Math.round(this.seekBar.stepValue) : 1;
        this.seekBar.showProgressTip();
        // The direction scales the step: a direction of -1 with a step of 3 lowers progress by 3.
        this.seekBar.setProgressFromProperty(this.seekBar.getProgress() + (direction * round));
        // Hide the progress tip again after a short delay
        this.seekBar.postDelayed(this.seekBar.hideProgressTipRunnable, 500);
        // Returning true reports the event as handled.
        return true;
    }
}
