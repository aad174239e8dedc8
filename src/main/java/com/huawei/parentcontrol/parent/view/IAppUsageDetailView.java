/*
 * View contract that receives one per-app usage detail event to display on screen.
 */
package com.huawei.parentcontrol.parent.view;

import com.huawei.parentcontrol.parent.eventmanager.AppUsageDetailEvent;

public interface IAppUsageDetailView extends IBaseView {
    void setData(AppUsageDetailEvent appUsageDetail);
}
