/*
 * View contract that takes an app usage event as data, plus a refresh notice keyed by an int type.
 */
package com.huawei.parentcontrol.parent.view;

import com.huawei.parentcontrol.parent.eventmanager.AppUsageEvent;

public interface IAppUsageView extends IBaseView {
    void setData(AppUsageEvent appUsageEvent);
    void notifyData(int type);
}
