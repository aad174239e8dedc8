/*
 * Runs the account login flow and the age-range query. loginWithAuth or loginWithAuthByAidl asks
 * CloudAccountManager for accounts, and the results arrive in mLoginHandler. There, onLogin either
 * falls back to the AIDL login, reports an error, or fetches the nickname and icon before calling
 * loginSuccess, while onError routes to cancel handling or to loginError. isLoginFromClient is
 * fixed at construction and decides whether outcomes go to AccountLoginClient or are posted as
 * AccountLoginInfoEvent. getAgeRange is a separate path: it runs a silent sign-in with one scope
 * and reports through AgeRangeSuccessListener or its own failure listener.
 */
package com.huawei.parentcontrol.parent.adapter.hwaccount;

import android.os.Bundle;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.data.database.helper.AccountInfoDbHelper;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.AccountLoginInfoEvent;
import com.huawei.parentcontrol.parent.eventmanager.FinishActivityEvent;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tms.mgr.ActivityMgr;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.UrlConfig;

import java.util.ArrayList;

/**
 * Account helper for hwid
 *
 */
public class HwAccountHelper {
    /**
     * Age range query failed
     */
    public static final int GET_AGERANGE_FAIL = -2;
    /**
     * Age range value of a child
     */
    public static final int IS_CHILD = 2;

    private static final String TAG = "HwAccountHelper";

    /**
     * loginError skips reporting result 5 for this code.
     */
    private static final int ERROR_CODE_ACCOUNT_NOT_LOGIN = 31;

    /**
     * Put under "loginChannel" in both login request bundles.
     */
    private static final int LOGIN_CHANNEL_ID = 62000100;

    /**
     * Put under "reqClientType" in both login request bundles.
     */
    private static final int CLIENT_TYPE_ID = 62;

    /**
     * Pattern used for querying extra data of account
     *
     */
    private static final String QUERY_PATTON = "1000";

    /**
     * onError handles this code itself and never passes it to loginError.
     */
    private static final int ERROR_OPER_CANCEL = 3002;

    /**
     * Replaced, together with mAuthParam, on every getAgeRange call.
     */
    private AccountAuthService mAuthService;

    private AccountAuthParams mAuthParam;

    /**
     * Both login methods share this handler, so every CloudAccountManager result comes back
     * through these callbacks, including the result of a retry started inside loginError.
     */
    private LoginHandler mLoginHandler = new LoginHandler() {
        @Override
        public void onFinish(CloudAccount[] cloudAccounts) {
            // no-op
        }

        @Override
        public void onError(ErrorStatus errorStatus) {
            if (errorStatus != null) {
                Logger.error(TAG, new StringBuilder("onError -> code=")
                        .append(errorStatus.getErrorCode()).append(", reason=")
                        .append(errorStatus.getErrorReason()).toString());
            }
            // A null status maps to GET_AGERANGE_FAIL (-2). That code is not in the
            // isNeedJumpLoginErrorActivity list, so for a client login in the foreground it leads
            // to a fresh loginWithAuth attempt.
            int errorCode = errorStatus != null ? errorStatus.getErrorCode() : GET_AGERANGE_FAIL;
            // Cancel and return to the interface
            if (errorCode == ERROR_OPER_CANCEL) {
                // On cancel, result 4 is reported and a FinishActivityEvent is posted; no FAIL
                // event is sent.
                AccountLoginClient.getInstance().reportLoginResult(4);
                EventBusUtils.post(new FinishActivityEvent());
                return;
            }
            loginError(errorCode);
        }

        @Override
        public void onLogout(CloudAccount[] cloudAccounts, int statusCode) {
            // no-op
        }

        /**
         * step 1: Whether the user has logged in to h-ID and whether the
         * operation is successful.
         *
         * @param cloudAccounts account info list
         * @param index logined account subscript
         */
        @Override
        public void onLogin(CloudAccount[] cloudAccounts, int index) {
            // A missing list, or an index outside it such as -1 or the list length, means there is
            // no usable login. The AIDL login is then started instead of reporting an error.
            if (cloudAccounts == null || index < 0 || index >= cloudAccounts.length) {
                // No login, jump to h-id login
                loginWithAuthByAidl();
                return;
            }
            CloudAccount account = cloudAccounts[index];
            if (account == null) {
                loginError(GET_AGERANGE_FAIL);
                return;
            }
            // AccountInfo decides validity. Only a valid account goes on to the extra-data query,
            // which ends in loginSuccess.
            AccountInfo accountInfo = getAccountInfo(account);
            if (accountInfo.isValid()) {
                Logger.debug(TAG, "account login success, begin load nick name and icon");
                // Login successful, query the extra information, the
                // Nickname icon is displayed
                loadAccountExtraDataAsync(account, accountInfo);
            } else {
                loginError(GET_AGERANGE_FAIL);
            }
        }
    };

    /**
     * Fixed at construction. When true, outcomes go to AccountLoginClient and sticky events; when
     * false, they go out as plain EventBus posts.
     */
    private boolean isLoginFromClient;

    public HwAccountHelper(boolean isLoginFromClient) {
        this.isLoginFromClient = isLoginFromClient;
    }

    private AccountInfo getAccountInfo(CloudAccount account) {
        return new AccountInfo(account);
    }

    /**
     * Asynchronously query the icon and nickname of the user
     *
     * @param account Cloud Account
     * @param accountInfo Account
     */
    private void loadAccountExtraDataAsync(CloudAccount account, final AccountInfo accountInfo) {
        // Every branch of this handler ends in exactly one loginSuccess call, so login succeeds
        // even when the nickname and icon cannot be loaded. Only the userInfo path saves them to
        // the database.
        account.getUserInfo(GlobalContext.getContext(), QUERY_PATTON, new CloudRequestHandler() {
            @Override
            public void onError(ErrorStatus errorStatus) {
                // Success is reported before the error is logged, and the account is used without
                // extra data.
                loginSuccess(accountInfo);
                if (errorStatus != null) {
                    Logger.error(TAG, new StringBuilder("onError ->> get error, errCode: ")
                            .append(errorStatus.getErrorCode()).append(", reason: ")
                            .append(errorStatus.getErrorReason()).toString());
                }
            }

            /**
             * Extra data returned by a success request
             *
             * @param bundle Bundle
             * @description return UserInfo
             */
            @Override
            public void onFinish(Bundle bundle) {
                // The request user information failed. Directly jump to the
                // main interface.
                if (bundle == null) {
                    Logger.error(TAG, "onFinish ->> get null data.");
                    loginSuccess(accountInfo);
                    return;
                }
                // The extra data is read from the "userInfo" parcelable. If it is missing, the
                // result is handled like a null bundle.
                UserInfo userInfo = bundle.getParcelable("userInfo");
                if (userInfo == null) {
                    Logger.error(TAG, "getExtraData ->> get null usrInfo.");
                    loginSuccess(accountInfo);
                    return;
                }
                Logger.debug(TAG, "onFinish ->> get extra data.");
                updateNameAndIcon(userInfo.getNickName(), userInfo.getHeadPictureURL());
            }

            /**
             * Update nick name and head icon and report login success
             *
             * @param nickName nick name
             * @param iconUrl head picture url
             */
            private void updateNameAndIcon(String nickName, String iconUrl) {
                if (accountInfo != null) {
                    accountInfo.setNickName(nickName);
                    accountInfo.setIconUrl(iconUrl);
                    // Persists the enriched info, then passes the same name and icon to
                    // AccountLoginClient before completing the login.
                    new AccountInfoDbHelper().insertOrUpdate(accountInfo);
                }
                AccountLoginClient.getInstance().updateAccountInfo(nickName, iconUrl);
                loginSuccess(accountInfo);
            }
        });
    }

    private interface ExtraDataCallback {
        public void loadSuccess(String nickName, String iconUrl);
    }

    /**
     * Jump to login fail error page
     *
     * @param errorCode Login fail error code
     */
    private void loginError(int errorCode) {
        Logger.debug(TAG, new StringBuilder("loginError -> isLoginFromClient : ")
                .append(isLoginFromClient).append(" errorCode: ").append(errorCode).toString());

        // For a client login, result 5 is reported unless the code is 31, and the app exits if it
        // is in the background. In the foreground, listed codes post a sticky FAIL event that a
        // later subscriber still receives, and any other code starts loginWithAuth again. A
        // non-client login only posts a plain FAIL event.
        if (isLoginFromClient) {
            if (errorCode != ERROR_CODE_ACCOUNT_NOT_LOGIN) {
                AccountLoginClient.getInstance().reportLoginResult(5);
            }
            // Background login
            if (!ActivityMgr.INST.isAppForeground()) {
                CommonUtils.exitApp();
                return;
            } else {
                ReporterUtils.report(211);
                if (isNeedJumpLoginErrorActivity(errorCode)) {
                    EventBusUtils.postSticky(new AccountLoginInfoEvent(AccountLoginInfoEvent.Status.FAIL, null)
                            .setErrorCode(errorCode));
                } else {
                    loginWithAuth();
                }
            }
        } else {
            EventBusUtils.post(new AccountLoginInfoEvent(AccountLoginInfoEvent.Status.FAIL, null)
                    .setErrorCode(errorCode));
        }
    }

    private boolean isNeedJumpLoginErrorActivity(int errorCode) {
        // Example: 24 returns true, which leads to the sticky FAIL event; 31 or -2 returns false,
        // which leads to loginWithAuth.
        return (errorCode == 5)
            || (errorCode == 6)
            || (errorCode == 24)
            || (errorCode == 25)
            || (errorCode == 27)
            || (errorCode == 29)
            || (errorCode == 33)
            || (errorCode == 35)
            || (errorCode == 39)
            || (errorCode == 40)
            || (errorCode == 3003) || (errorCode == 3004);
    }

    /**
     * The login is successful. Notify the login client or post a success event.
     *
     * @param info accountInfo
     */
    private void loginSuccess(AccountInfo info) {
        // A client login hands the info straight to AccountLoginClient; otherwise a SUCCESS event
        // carries it.
        if (isLoginFromClient) {
            AccountLoginClient.getInstance().onLoginSuccess(info);
        } else {
            EventBusUtils.post(new AccountLoginInfoEvent(AccountLoginInfoEvent.Status.SUCCESS, info));
        }
    }

    /**
     * Obtain the age range of the current account
     *
     * @param callback get account age callback
     */
    public void getAgeRange(final AccountAgeCallback callback) {
        // The scope list holds a single age-range scope URL taken from UrlConfig.
        ArrayList<Scope> scopeList = new ArrayList<>();
        scopeList.add(new Scope(UrlConfig.getAgeRangeScopeUrl()));
        mAuthParam = new AccountAuthParamsHelper().setScopeList(scopeList).createParams();
        mAuthService = AccountAuthManager.getService(GlobalContext.getContext(), mAuthParam);
        // Success goes to AgeRangeSuccessListener, which parses the value; failure makes the
        // listener below return -2.
        Task<AuthAccount> authAccountTask = mAuthService.silentSignIn();
        authAccountTask.addOnSuccessListener(new AgeRangeSuccessListener(callback));
        authAccountTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.error(TAG, "getAgeRange -> silent sign in failed");
                callback.onAgeCallback(GET_AGERANGE_FAIL);
            }
        });
    }

    /**
     * Receives either a parsed age range or GET_AGERANGE_FAIL (-2); IS_CHILD (2) is the value for
     * a child.
     */
    public interface AccountAgeCallback {
        /**
         * Obtained user age group result
         *
         * @param ageRange ageRange
         */
        void onAgeCallback(int ageRange);
    }

    /**
     * Log in to h-id
     */
    public void loginWithAuth() {
        Logger.debug(TAG, "loginWithAuth: go to hw id");
        // Uses the same options as loginWithAuthByAidl, except that "AIDL" is false.
        Bundle bundle = new Bundle();
        bundle.putInt("loginChannel", LOGIN_CHANNEL_ID);
        bundle.putInt("reqClientType", CLIENT_TYPE_ID);
        bundle.putBoolean("needAuth", true);
        bundle.putBoolean("AIDL", false);
        CloudAccountManager.getAccountsByType(GlobalContext.getContext(),
                "com.huawei.parentcontrol.parent", bundle, mLoginHandler);
    }

    /**
     * Log in to h-id through AIDL
     */
    public void loginWithAuthByAidl() {
        Logger.debug(TAG, "loginWithAuthByAidl: aidl true");
        Bundle options = new Bundle();
        // Differs from loginWithAuth only in setting "AIDL" to true; results go to the same
        // mLoginHandler.
        options.putBoolean("AIDL", true);
        options.putBoolean("needAuth", true);
        options.putInt("loginChannel", LOGIN_CHANNEL_ID);
        options.putInt("reqClientType", CLIENT_TYPE_ID);
        CloudAccountManager.getAccountsByType(GlobalContext.getContext(),
                "com.huawei.parentcontrol.parent", options, mLoginHandler);
    }
}
