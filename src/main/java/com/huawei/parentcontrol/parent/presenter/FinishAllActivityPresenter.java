/*
 * Closes its view's page whenever a FinishActivityEvent is posted, such as the one from
 * AccountAutoCheckPresenter.finishAllActivity. Every page registered at that moment closes
 * together.
 */
package com.huawei.parentcontrol.parent.presenter;

import com.huawei.parentcontrol.parent.eventmanager.FinishActivityEvent;
import com.huawei.parentcontrol.parent.view.IBaseView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class FinishAllActivityPresenter extends BasePresenter {
    private IBaseView mView;

    public FinishAllActivityPresenter(IBaseView view) {
        mView = view;
    }

    @Override
    protected boolean isNeedRegister() {
        return true;
    }

    // 收到结束页面事件时关闭当前页面
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void needFinishCalled(FinishActivityEvent event) {
        // Priority 100 runs this before lower-priority handlers; the subscription is not sticky,
        // so pages opened after the post stay open.
        mView.finishActivity();
    }
}
