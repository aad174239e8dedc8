package com.huawei.parentcontrol.parent.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.parentcontrol.parent.utils.SafeResource;

/**
 * Shown when a child account signs in: this app is for parents, so a dialog says so and the
 * screen closes with it.
 */
public class ChildLoginControlActivity extends FragmentActivity {
    private AlertDialog mChildLoginDialog = null;

    private void showChildLoginDialog() {
        if (mChildLoginDialog == null) {
            mChildLoginDialog = new AlertDialog.Builder(this)
                .setMessage(SafeResource.getString(this, R.string.child_login_control_tip))
                .setNegativeButton(R.string.bind_full_alert_know, DialogDismissListener.INSTANCE)
                .setOnDismissListener(new FinishOnDismissListener(ChildLoginControlActivity.this))
                .create();
        }
        SafeContext.showDialogSafety(this, mChildLoginDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showChildLoginDialog();
    }

    @Override
    protected void onDestroy() {
        SafeContext.closeDialogSafety(this, mChildLoginDialog);
        super.onDestroy();
    }
}
