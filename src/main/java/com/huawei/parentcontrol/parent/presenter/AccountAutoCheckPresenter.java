/*
 * Decides from the result of an account login whether the parent app must return to its home
 * screen. checkAccountStatus starts an AIDL login through HwAccountHelper, and the outcome arrives
 * later as an AccountLoginInfoEvent on the main thread in loginCallback. When the account has
 * logged out or changed, loginCallback clears the cached login status, reloads the home activity
 * and finishes the current one. A changed account is also broadcast as an AccountChangedEvent.
 */
package com.huawei.parentcontrol.parent.presenter;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.adapter.hwaccount.HwAccountHelper;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.AccountChangedEvent;
import com.huawei.parentcontrol.parent.eventmanager.AccountLoginInfoEvent;
import com.huawei.parentcontrol.parent.eventmanager.FinishActivityEvent;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.view.IBaseView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class AccountAutoCheckPresenter extends BasePresenter {
    private static final String TAG = "AccountAutoCheckPresenter";

    private IBaseView mView;

    public AccountAutoCheckPresenter(IBaseView view) {
        mView = view;
    }

    @Override
    protected boolean isNeedRegister() {
        return true;
    }

    // 检查账号信息的合法性，如果有修改，需要重新登录
    public void checkAccountStatus() {
        Logger.debug(TAG, "start checkAccountStatus");
        HwAccountHelper accountHelper = new HwAccountHelper(false);
        accountHelper.loginWithAuthByAidl();
    }

    // 监听帐号登录信息改变
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN, sticky = true)
    public void loginCallback(AccountLoginInfoEvent event) {
        // The subscription is sticky, so a login result posted before this presenter registered is
        // still delivered; priority 100 makes it run ahead of lower-priority subscribers of the
        // same event.
        if (event == null) {
            Logger.error(TAG, "loginCallback -> get null event");
            return;
        }

        if (event.getStatus() == AccountLoginInfoEvent.Status.SUCCESS) {
            // A success with no account info is handled the same way as a logout.
            if (event.getAccountInfo() == null) {
                Logger.error(TAG, "loginCallback -> accountInfo is null");
                notifyAccountExit();
                return;
            }
            // 判断是否是HMS切换帐号
            boolean isAccountChanged = AccountLoginClient.getInstance().isAccountChanged(
                event.getAccountInfo());
            // If the account is unchanged, nothing happens and the current screen stays open.
            if (isAccountChanged) {
                Logger.debug(TAG, "loginCallback -> account changed, reloadHomeActivity");
                // As in notifyAccountExit, the login status is cleared before the home activity is
                // reloaded.
                AccountLoginClient.getInstance().clearLoginStatus();
                // 账号ID发生变更，跳转回到首页进行刷新
                mView.reloadHomeActivity();
                mView.finishActivity();
                Logger.debug(TAG, "loginCallback -> account changed, notify");
                notifyAccountChanged(event.getAccountInfo());
            }
        } else {
            // Any status other than SUCCESS counts as the account having exited.
            Logger.debug(TAG, "loginCallback -> account exit, finishAllActivity");
            notifyAccountExit();
        }
    }

    // 通知FinishAllActivityPresenter对应activity结束销毁
    private void finishAllActivity() {
        // FinishAllActivityPresenter handles this event by finishing its own view, so every page
        // registered at that moment closes.
        EventBusUtils.post(new FinishActivityEvent());
    }

    /**
     * Clears the login status, sends the user back to the home activity, closes this page and
     * reports code 205 through ReporterUtils.
     */
    private void notifyAccountExit() {
        AccountLoginClient.getInstance().clearLoginStatus();
        // 当前没登录，跳转到首页，更新状态
        mView.reloadHomeActivity();
        mView.finishActivity();
        ReporterUtils.report(205);
    }

    private void notifyAccountChanged(AccountInfo info) {
        // 通知修改状态
        EventBusUtils.post(new AccountChangedEvent(info));
    }
}
