/*
 * Gives components that bind to MainService access to its login and request clients. A login call
 * either returns the cached account at once or starts an asynchronous login whose outcome reaches
 * the supplied callback. Each request method passes its arguments and callback straight to the
 * request client and returns that client's boolean result. Both clients come from the constructor,
 * which MainService calls in onCreate.
 */
package com.huawei.parentcontrol.parent.service;

import android.os.Binder;

import com.huawei.parentcontrol.parent.datastructure.AccountInfo;
import com.huawei.parentcontrol.parent.interfaces.ILoginInterface;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStudentUsrId;
import com.huawei.parentcontrol.parent.interfaces.IOnMembersInterface;
import com.huawei.parentcontrol.parent.interfaces.IRequestRspInterface;
import com.huawei.parentcontrol.parent.interfaces.IUnbindRspInterface;
import com.huawei.parentcontrol.parent.logic.client.LocationLoginClient;
import com.huawei.parentcontrol.parent.logic.client.LocationRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;

public class MainBinder extends Binder {
    private LocationLoginClient mLoginClient = null;

    private LocationRequestClient mRequestClient = null;

    public MainBinder(LocationLoginClient loginClient, LocationRequestClient requestClient) {
        if (loginClient == null || requestClient == null) {
            Logger.w("MainBinder", "MainBinder ->> get null parameters.");
            return;
        }

        mLoginClient = loginClient;
        mRequestClient = requestClient;
    }

    /**
     * Returns the account only when the login client reports a login and holds account info. In
     * every other case it returns null and starts a login, so callers must rely on loginCb rather
     * than the return value. A logged-in state with no account info is logged as an inconsistency
     * and also triggers a login.
     */
    public AccountInfo login(ILoginInterface loginCb) {
        AccountInfo retVal = null;

        // check in hwid status
        if (mLoginClient.hasLogin()) {
            retVal = mLoginClient.getAccountInfo();
            if (retVal == null) {
                // means possible mistake
                Logger.e("MainBinder", "login ->> status maybe wrong in Login client, please double check.");
            }
        }

        // get nothing, we should do real login
        if (retVal == null) {
            mLoginClient.login(new ILoginInterface[] { loginCb });
        }

        return retVal;
    }

    /**
     * With forceRelogin false this acts exactly like login(loginCb). With true it skips the cached
     * account, passes true to the login client and always returns null, leaving the result to
     * loginCb.
     */
    public AccountInfo login(boolean forceRelogin, ILoginInterface loginCb) {
        if (!forceRelogin) {
            return login(loginCb);
        }

        mLoginClient.login(true, new ILoginInterface[] { loginCb });
        return null;
    }

    public boolean requestBindAccount(String bindUsrID, IRequestRspInterface onRspCb) {

        Logger.d("MainBinder", "requestBindAccount ->> begin.");
        return mRequestClient.requestBindAccount(bindUsrID, onRspCb);
    }

    public boolean requestUnbindAccount(String usrID, String usrName, IUnbindRspInterface onRspCb) {
        Logger.d("MainBinder", "responseUnbindReqest ->> begin.");
        return mRequestClient.requestUnbindAccount(usrID, usrName, onRspCb);
    }

    public boolean requestMembers(IOnMembersInterface onMembersCb) {
        Logger.d("MainBinder", "requestMembers ->> begin.");
        return mRequestClient.requestMembers(onMembersCb);
    }

    public boolean requestMembersLocation(String unBindUsrID, IRequestRspInterface onRspCb) {
        Logger.d("MainBinder", "requestMembersLocation ->> begin.");
        return mRequestClient.requestMembersLocation(unBindUsrID, onRspCb);
    }

    public boolean requestStudentUsrID(String encryptedUsrID, IOnGetStudentUsrId onRspCb) {
        return mRequestClient.requestStudentUsrID(encryptedUsrID, onRspCb);
    }
}
