package com.huawei.parentcontrol.parent.adapter.hwaccount;

import android.content.Context;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.parentcontrol.parent.data.account.AccountHelper;
import com.huawei.parentcontrol.parent.datastructure.AccountInfo;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Signs in to the vendor account for the older location screens and service, and tells the
 * listener the signed-in account, or null when the sign-in failed.
 */
public class HwAccountAdapter implements LoginHandler {
    private static final String TAG = "HwAccountAdapter";

    private Context mContext;

    private AccountLoginListener mListener;

    public HwAccountAdapter(Context context, AccountLoginListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Starts the sign-in: without asking the user when an account is signed in on the device,
     * else with the sign-in screen. False when the account service is missing.
     */
    public boolean login() {
        if (!CloudAccount.checkIsInstallHuaweiAccount(mContext)) {
            Logger.w(TAG, "login ->> account service not installed.");
            return false;
        }
        AccountHelper helper = new AccountHelper(mContext);
        if (helper.checkHwAccount()) {
            helper.loginWithOutAuth(this);
        } else {
            helper.loginWithAuthByAidl(this);
        }
        return true;
    }

    @Override
    public void onLogin(CloudAccount[] accounts, int currentIndex) {
        if (accounts == null || currentIndex < 0 || currentIndex >= accounts.length) {
            Logger.w(TAG, "onLogin ->> get invalid accounts.");
            notifyResult(null);
            return;
        }
        notifyResult(new AccountInfo(accounts[currentIndex]));
    }

    @Override
    public void onError(ErrorStatus errorStatus) {
        Logger.w(TAG, "onError ->> " + (errorStatus == null ? null : errorStatus.getErrorCode()));
        notifyResult(null);
    }

    private void notifyResult(AccountInfo accountInfo) {
        if (mListener != null) {
            mListener.onLoginResult(accountInfo);
        }
    }

    /**
     * Told the result of a sign-in.
     */
    public interface AccountLoginListener {
        void onLoginResult(AccountInfo accountInfo);
    }
}
