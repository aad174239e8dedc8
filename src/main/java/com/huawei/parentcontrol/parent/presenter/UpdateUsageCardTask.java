/*
 * Runnable that pairs a bar-chart event with an app-list event for the main page's stat-card
 * callback. When run, it hands both events together to the presenter view's updateUsageCard in a
 * single call.
 */
package com.huawei.parentcontrol.parent.presenter;

import com.huawei.parentcontrol.parent.eventmanager.AppListEvent;
import com.huawei.parentcontrol.parent.eventmanager.BarChartEvent;

/**
 * update the usage card of mainpage.
 */
public final class UpdateUsageCardTask implements Runnable {
    public final BarChartEvent barChartEvent;

    public final MainPresenter.StatCardDataCallback owner;

    public final AppListEvent appListEvent;

    /**
     * Both events are stored exactly as given; nothing is checked before the view receives them.
     */
    public UpdateUsageCardTask(MainPresenter.StatCardDataCallback owner, BarChartEvent barChartEvent,
                        AppListEvent appListEvent) {
        this.owner = owner;
        this.barChartEvent = barChartEvent;
        this.appListEvent = appListEvent;
    }

    public final void run() {
        owner.presenter.mView.updateUsageCard(barChartEvent, appListEvent);
    }
}
