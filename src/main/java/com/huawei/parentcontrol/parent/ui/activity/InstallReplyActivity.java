/*
 * Shows a dialog where the parent allows or refuses a child's request to install an app. onCreate
 * reads the child id, display name, app name and package from the intent. If the intent is null or
 * any of them is empty, it returns without fetching anything, so no dialog appears. Otherwise it
 * fetches the app icon remotely. When the fetch finishes, the dialog is shown on the UI thread, or
 * deferred to onResumeFragments if state is already saved. Allow and refuse send "1" or "2"
 * through CommonPushClient and finish; cancel finishes without a reply.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.parentcontrol.parent.data.appkindinfo.AppInfoManager;
import com.huawei.parentcontrol.parent.interfaces.IOnGetAppIconUrl;
import com.huawei.parentcontrol.parent.logic.client.CommonPushClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.ui.fragment.InstallReplyDialogFragment;
import com.huawei.parentcontrol.parent.utils.SafeIntent;

/**
 * 应用安装回复界面
 *
 */
public class InstallReplyActivity extends FragmentActivity
        implements InstallReplyDialogFragment.ReplyDialogListener {
    private final static String TAG = "InstallReplyActivity";

    // 发送的字段
    private final static String AGREE = "1";

    private final static String DISAGREE = "2";

    private String mUsrId;

    private String mDisplayName;

    private String mAppName;

    private String mPkgName;

    /**
     * Stays null when the fetch fails or the drawable is not a BitmapDrawable; the dialog is still
     * shown without it.
     */
    private Bitmap mAppIcon;

    /**
     * Set when the fetch finished while fragment state was saved; the dialog then waits until
     * fragments resume.
     */
    private boolean mPendingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            Logger.error(TAG, "onCreate -> intent null");
            return;
        }

        mUsrId = SafeIntent.getStringExtra(intent, "install_request_user_id");
        mDisplayName = SafeIntent.getStringExtra(intent, "install_request_user");
        mAppName = SafeIntent.getStringExtra(intent, "install_request_app");
        mPkgName = SafeIntent.getStringExtra(intent, "install_request_pkg");
        if (TextUtils.isEmpty(mUsrId) || TextUtils.isEmpty(mDisplayName) || TextUtils.isEmpty(mPkgName)
                || TextUtils.isEmpty(mAppName)) {
            Logger.error(TAG, "handleCmdInstallRequest -> info is null");
            // Returning here leaves the activity open with nothing shown and no icon request made.
            return;
        }
        AppInfoManager.getInstance().requestAppInfoRemote(mPkgName, mOnGetAppIconUrl);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (mPendingDialog) {
            // The flag is cleared before showing, so a deferred dialog is shown only once.
            mPendingDialog = false;
            showReplyDialog();
        }
    }

    private void showReplyDialog() {
        DialogFragment reDialog = InstallReplyDialogFragment.newInstance(
                mDisplayName, mAppName, mAppIcon);
        reDialog.setShowsDialog(true);
        reDialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment reDialog) {
        // 允许安装
        CommonPushClient.getInstance().sendReplyInstallRequest(mUsrId, mPkgName, mAppName, AGREE);
        finish();
    }

    @Override
    public void onDialogCancle(DialogFragment reDialog) {
        // Cancelling sends no reply to the child.
        finish();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment reDialog) {
        CommonPushClient.getInstance().sendReplyInstallRequest(mUsrId, mPkgName, mAppName, DISAGREE);
        finish();
    }

    private IOnGetAppIconUrl mOnGetAppIconUrl = new IOnGetAppIconUrl() {
        @Override
        public void onResponse(Drawable icon) {
            if (icon instanceof BitmapDrawable) {
                mAppIcon = ((BitmapDrawable) icon).getBitmap();
            }
        }

        @Override
        public void onError(int errorCode) {
            Logger.warn(TAG, "mOnGetAppIconUrl -> onError. errorCode is " + errorCode);
        }

        @Override
        public void onFinish() {
            // The icon callback may arrive off the UI thread, and the dialog must be shown on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Showing a DialogFragment after state is saved would throw
                    // IllegalStateException, so the dialog is postponed instead.
                    if (getSupportFragmentManager().isStateSaved()) {
                        mPendingDialog = true;
                        return;
                    }
                    showReplyDialog();
                }
            });
        }
    };
}
