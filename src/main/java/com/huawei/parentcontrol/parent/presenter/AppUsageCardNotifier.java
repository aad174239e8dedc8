/*
 * A Runnable that tells the owning MainPresenter's view to refresh the app usage card; it reads
 * owner.mView when it runs, not when it is built.
 */
package com.huawei.parentcontrol.parent.presenter;

// 通知首页刷新应用使用卡片
public final class AppUsageCardNotifier implements Runnable {
    public AppUsageCardNotifier(MainPresenter p) {
        this.owner = p;
    }

    @Override
    public final void run() {
        owner.mView.notifyAppUsageCard();
    }

    public final MainPresenter owner;
}
