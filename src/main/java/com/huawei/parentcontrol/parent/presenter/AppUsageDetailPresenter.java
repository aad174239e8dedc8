/*
 * Passes app usage detail data to its view: loadSuccess receives each AppUsageDetailEvent from the
 * event bus on the main thread and hands it straight to the view.
 */
package com.huawei.parentcontrol.parent.presenter;

import com.huawei.parentcontrol.parent.eventmanager.AppUsageDetailEvent;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.view.IAppUsageDetailView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class AppUsageDetailPresenter extends BasePresenter {
    private static final String TAG = "AppUsageDetailPresenter";
    private IAppUsageDetailView mView;

    public AppUsageDetailPresenter(IAppUsageDetailView view) {
        mView = view;
    }

    @Override
    protected boolean isNeedRegister() {
        return true;
    }

    public void loadData(String studentId) {
        // Only logs the student id; the data itself reaches the view through loadSuccess.
        Logger.debug(TAG, "load data:" + studentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadSuccess(AppUsageDetailEvent data) {
        // The subscription is not sticky, so an event posted before registration is never
        // delivered; the event goes to the view without a null check.
        Logger.info(TAG, "loadSuccess -> data:" + data);
        // 刷新界面
        mView.setData(data);
    }
}
