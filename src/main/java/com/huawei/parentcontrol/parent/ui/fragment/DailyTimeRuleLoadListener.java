/*
 * Receives the result of a thread-pool job and treats it as a list. If the fragment's activity is
 * still usable, it hands that list to the fragment's ListUpdateRunnable on the UI thread.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.app.Activity;

import com.huawei.parentcontrol.parent.task.MyThreadPool;

import java.util.List;

public final class DailyTimeRuleLoadListener implements MyThreadPool.IJobListener {
    public final ContractTimeSetFragment fragment;

    public DailyTimeRuleLoadListener(ContractTimeSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onJobDone(Object obj) {
        // The cast is unchecked, so a result that is not a List throws ClassCastException here,
        // before the activity is checked.
        List list = (List) obj;
        Activity activity = fragment.getActivity();
        // 仅在界面仍然有效时回到主线程刷新
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // A new runnable is built for each result, so each delivery carries its own list.
            activity.runOnUiThread(new ContractTimeSetFragment.ListUpdateRunnable(fragment, list));
        }
    }
}
