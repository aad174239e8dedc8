/*
 * Exercises the event bus. loadData posts a TestEvent carrying fixed text. loadSuccess, subscribed
 * on the main thread while registered, shows that content in the view and then calls the
 * account-info helper.
 */
package com.huawei.parentcontrol.parent.presenter;

import com.huawei.parentcontrol.parent.data.database.helper.AccountInfoDbHelper;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.TestEvent;
import com.huawei.parentcontrol.parent.view.ITestView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestPresenter extends BasePresenter {
    private ITestView mView;

    public TestPresenter(ITestView view) {
        mView = view;
    }

    @Override
    protected boolean isNeedRegister() {
        return true;
    }

    public void loadData() {
        EventBusUtils.post(new TestEvent("test event bus msg"));
    }

    /**
     * Not sticky, so only events posted while this presenter is registered arrive here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadSuccess(TestEvent locationReportEvent) {
        if (locationReportEvent == null) {
            return;
        }
        mView.setTextView(locationReportEvent.getContent());
        new AccountInfoDbHelper().insertOrUpdate(null);
    }
}
