/*
 * Click listener that closes its PrivacyActivity by calling finish, without going through that
 * activity's back handling.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.view.View;

/**
 * 点击后关闭PrivacyActivity
 */
public final class PrivacyFinishClickListener implements View.OnClickListener {
    public final PrivacyActivity activity;

    public PrivacyFinishClickListener(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
