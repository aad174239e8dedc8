/*
 * Decides the first screen after launch. If the privacy terms of the expected version were not
 * accepted, it opens the privacy screen. Otherwise it initialises GRS and analytics, then routes
 * by network state, HMS update need and login state. Every route finishes the current activity.
 */
package com.huawei.parentcontrol.parent.presenter;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.HiAnalyticsUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.view.IHomeView;

public class HomePresenter extends BasePresenter {
    private static final String TAG = "HomePresenter";
    private IHomeView mView;
    private Context mContext;

    public HomePresenter(IHomeView view, Context context) {
        mView = view;
        mContext = context;
    }

    /**
     * The checks run in order: network first, then HMS update, then login state. Push auto-init is
     * enabled only after the network check passes.
     */
    private void doJumpMainActivity(String url) {
        if (!NetworkUtil.isNetworkConnect(GlobalContext.getContext())) {
            mView.startNetErrorActivity();
            mView.finishActivity();
            return;
        }

        // enable automatic push token initialization
        HmsMessaging.getInstance(GlobalContext.getContext()).setAutoInitEnabled(true);

        if (CommonUtils.isHmsNeedUpdate(mContext)) {
            mView.startHmsUpdateActivity();
            mView.finishActivity();
            // Returns because this branch already finished the activity; the two login branches
            // share the finish call below.
            return;
        } else if (AccountLoginClient.getInstance().isLogin()) {
            Logger.info(TAG, "account is login, start MainActivity");
            mView.startMainActivity(url);
        } else {
            Logger.info(TAG, "account is not login yet, start LoginActivity");
            mView.startHwAccountLoginActivity();
        }
        mView.finishActivity();
    }

    private void initGrsBaseInfo(Context context) {
        GrsBaseInfo baseInfo = new GrsBaseInfo();
        baseInfo.setAppName("hwparentcontrol");
        // The service country for GRS lookups is fixed to CN.
        baseInfo.setSerCountry("CN");
        GrsApi.grsSdkInit(context, baseInfo);
    }

    @Override
    protected boolean isNeedRegister() {
        return false;
    }

    public void doJumpLogic(String url) {
        boolean isPrivacyAgreed = SharedPreferencesUtils.getBooleanValue(GlobalContext.getContext(),
            "privacy_agreed");
        int privateVersion = SharedPreferencesUtils.getIntegerValue(GlobalContext.getContext(),
            "privacy_version_key");
        // Both conditions must hold. An agreement stored for another privacy version, or no
        // agreement, sends the user to the privacy screen. GRS is set up before doJumpMainActivity
        // runs.
        if (isPrivacyAgreed && privateVersion == 8) {
            initGrsBaseInfo(mContext);
            HiAnalyticsUtils.init(mContext);
            doJumpMainActivity(url);
        } else {
            Logger.info(TAG, "jump() -> PrivacyActivity");
            mView.startPrivacyActivity();
            mView.finishActivity();
        }
    }
}
