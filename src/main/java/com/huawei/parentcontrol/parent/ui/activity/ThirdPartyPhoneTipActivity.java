/*
 * Shows one tip dialog about third-party phones. onCreate shows the dialog, and the activity
 * finishes on back press or as soon as it stops; onDestroy closes the dialog. The dialog's
 * acknowledge button uses DialogDismissListener.INSTANCE, and its dismissal goes to a
 * ThirdPartyPhoneTipDismissListener holding this activity.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.parentcontrol.parent.utils.SafeResource;

/**
 * 第三方手机提示页
 *
 */
public class ThirdPartyPhoneTipActivity extends FragmentActivity {
    private static final String TAG = "ThirdPartyPhoneTipActivity";
    private AlertDialog mThirdPartyPhoneTipDialog = null;
    public static final int DEFAULT_VALUE = 0;

    private void showThirdPartyPhoneDialog() {
        // Built lazily once per activity instance; later calls show the same dialog again.
        if (mThirdPartyPhoneTipDialog == null) {
            mThirdPartyPhoneTipDialog = new AlertDialog.Builder(this).setMessage(SafeResource.getString(this,
                R.string.third_phone_dilog_text)).setNegativeButton(R.string.bind_full_alert_know,
                DialogDismissListener.INSTANCE).setOnDismissListener(
                new ThirdPartyPhoneTipDismissListener(ThirdPartyPhoneTipActivity.this)).create();
        }
        SafeContext.showDialogSafety(this, mThirdPartyPhoneTipDialog);
    }

    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showThirdPartyPhoneDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here means the screen does not survive going to the background.
        finish();
    }

    @Override
    protected void onDestroy() {
        SafeContext.closeDialogSafety(this, mThirdPartyPhoneTipDialog);
        super.onDestroy();
    }
}
