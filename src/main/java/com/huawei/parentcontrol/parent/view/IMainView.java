/*
 * Main screen view contract that refreshes the master and other account views from bound account
 * info. It updates the usage cards from bar chart and app list events, and shows remote position
 * text. It also covers bind and student state, allowed time and the unused-alert flag.
 */
package com.huawei.parentcontrol.parent.view;

import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.eventmanager.AppListEvent;
import com.huawei.parentcontrol.parent.eventmanager.BarChartEvent;

public interface IMainView extends IBaseView {
    void updateMasterAccountView(BindAccountInfo bindAccountInfo);

    void updateOtherAccountView(BindAccountInfo bindAccountInfo);

    void updateUsageCard(BarChartEvent barChartEvent, AppListEvent appListEvent);

    void updateAppUsageCard(AppListEvent appList);

    void notifyAppUsageCard();

    void updateByParentControlVersion();

    void updateRemotePosition(String address);

    void updateRemotePositionAddress(String address);

    void updateBindStateView();

    void updateUsageStatCard(BarChartEvent barChartEvent);

    void updateStudentState(BindAccountInfo accountInfo);

    /**
     * The allowed time arrives as a Unix time value held in a long.
     */
    void updateAllowTime(long unixTime);

    void updateUnusedAlertStatus(boolean unusedAlertEnable);
}
