package com.huawei.parentcontrol.parent.tms.mgr;

import android.app.Activity;

/**
 * Register Activity Resume Callback
 */
public interface IActivityResumeCallback {
    /**
     * Called after ActivityMgr has recorded the activity as the top one.
     */
    void onActivityResume(Activity activity);
}
