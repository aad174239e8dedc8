package com.huawei.parentcontrol.parent.tms.mgr;

import android.app.Activity;

/**
 * Activity Pause Callback Interface
 */
public interface IActivityPauseCallback {
    /**
     * Called for each registered listener whenever any activity is paused.
     */
    void onActivityPause(Activity activity);
}
