/*
 * Callback for loading statistics card data: a status code on failure, or the bar chart and app
 * list events together on success.
 */
package com.huawei.parentcontrol.parent.interfaces;

import com.huawei.parentcontrol.parent.eventmanager.AppListEvent;
import com.huawei.parentcontrol.parent.eventmanager.BarChartEvent;

public interface IQueryStatCardData {
    void onQueryStatCardDataFail(int status);

    void onQueryStatCardDataSuccess(BarChartEvent barChartEvent, AppListEvent appListEvent);
}
