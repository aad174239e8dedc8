/*
 * Runnable that hides the seek bar's progress tip when it runs as a posted callback.
 */
package com.huawei.uikit.hwseekbar.widget;

class HideProgressTask implements Runnable {
    final HwSeekBar seekBar;

    HideProgressTask(HwSeekBar hwSeekBar) {
        this.seekBar = hwSeekBar;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.seekBar.hideProgressTip();
        // Also drops any still-pending posts of this task.
        this.seekBar.removeCallbacks(this);
    }
}
