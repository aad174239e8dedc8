package com.huawei.parentcontrol.parent;

import android.app.Application;

import com.huawei.parentcontrol.parent.adapter.push.PushMessagePresenter;
import com.huawei.parentcontrol.parent.adapter.push.PushTokenPresenter;
import com.huawei.parentcontrol.parent.environment.Environment;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.tms.mgr.ActivityMgr;

/**
 * Sets up the process-wide parts: the contexts the code reads, the event bus with its index, the
 * activity tracker, and the presenters that take push messages and push tokens for the whole
 * process.
 */
public class ParentApplication extends Application {
    private PushMessagePresenter mPushMessagePresenter;

    private PushTokenPresenter mPushTokenPresenter;

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext.setContext(getApplicationContext());
        Environment.setAppContext(getApplicationContext());
        EventBusUtils.openIndex();
        ActivityMgr.INST.init(this);
        mPushMessagePresenter = new PushMessagePresenter();
        mPushMessagePresenter.register();
        mPushTokenPresenter = new PushTokenPresenter();
        mPushTokenPresenter.register();
    }
}
