/*
 * Usage statistics view contract that receives one usage stat event to display.
 */
package com.huawei.parentcontrol.parent.view;

import com.huawei.parentcontrol.parent.eventmanager.UsageStatEvent;

public interface IUsageStatView extends IBaseView {
    void setData(UsageStatEvent usageStatEvent);
}
