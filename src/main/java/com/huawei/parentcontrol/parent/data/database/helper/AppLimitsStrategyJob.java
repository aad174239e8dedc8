/*
 * Runs as a thread-pool job that assembles the app-limits strategy for one parent id. It takes the
 * user and device ids of the logged-in account, builds an AppLimitInfo header from them and the
 * parent id, attaches the groups and per-app time settings read for that id, and returns
 * everything wrapped in an AppLimitsPdu.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.datastructure.AppLimitInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.AppLimitsPdu;
import com.huawei.parentcontrol.parent.helper.AppTimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.GroupInfoProviderHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.List;

/**
 * Builds the app limits strategy PDU from the locally stored group and app time settings.
 */
public final class AppLimitsStrategyJob implements MyThreadPool.IJob {
    public final String parentId;

    public AppLimitsStrategyJob(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public final Object run() {
        String id = parentId;
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        String userId = "";
        String deviceId;
        // With no logged-in account both ids stay empty strings, so the header is still built
        // instead of the job failing.
        if (accountInfo != null) {
            userId = accountInfo.getUserId();
            deviceId = accountInfo.getDeviceId();
        } else {
            deviceId = "";
        }
        AppLimitInfo info = new AppLimitInfo();
        info.initStrategyHead(id, userId, deviceId);
        List<AppLimitInfo.Group> groups = GroupInfoProviderHelper.parseAllGroupInfo(GlobalContext.getContext(), id);
        // A null or empty list is skipped rather than set, so the setter only receives real
        // groups; the app times below follow the same rule.
        if (groups != null && !groups.isEmpty()) {
            info.setGroupList(groups);
        }
        List<AppLimitInfo.AppTimeJson> appTimes = AppTimeProviderHelper.parseSettingAppTimes(
                GlobalContext.getContext(), id);
        if (appTimes != null && !appTimes.isEmpty()) {
            info.setAppTimeList(appTimes);
        }
        AppLimitsPdu pdu = new AppLimitsPdu();
        pdu.setAppLimits(info);
        Logger.debug("AppListDbHelper", "generateStrategy: " + pdu);
        return pdu;
    }
}
