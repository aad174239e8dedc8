/*
 * Float property for the seek bar's visual progress, usable by animators. Set draws the value on
 * the progress layer and stores it; get returns the stored value.
 */
package com.huawei.uikit.hwseekbar.widget;

import android.util.Log;
import android.util.Property;

class ProgressProperty extends Property<HwSeekBar, Float> {
    final HwSeekBar seekBar;

    ProgressProperty(HwSeekBar hwSeekBar, Class cls, String str) {
        super(cls, str);
        this.seekBar = hwSeekBar;
    }

    @Override
    public void set(HwSeekBar hwSeekBar, Float f) {
        // A null target is logged and nothing changes.
        if (hwSeekBar == null) {
            Log.w("HwSeekBar", "set: object is null");
            return;
        }
        hwSeekBar.setVisualProgress(android.R.id.progress, f);
        hwSeekBar.visualProgress = f;
    }

    @Override
    public Float get(HwSeekBar hwSeekBar) {
        if (hwSeekBar == null) {
            Log.w("HwSeekBar", "get: object is null");
            // A null target reads as zero.
            return Float.valueOf(0.0f);
        }
        return hwSeekBar.visualProgress;
    }
}
