/*
 * Base activity that binds one presenter's EventBus subscription to the activity lifecycle.
 * onCreate asks the subclass for the presenter before calling initView. The presenter registers on
 * resume, unregisters on pause, and is destroyed before the activity's own teardown. Every hook
 * skips a null presenter.
 */
package com.huawei.parentcontrol.parent.eventbus;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.huawei.parentcontrol.parent.presenter.interfaces.IEventBusPresenter;
import com.huawei.parentcontrol.parent.view.IBaseView;

/**
 * Activity EventBus
 * Activity 的事件订阅基类
 */
public abstract class EventBusActivity extends FragmentActivity implements EventBusSubscriber, IBaseView {

    private IEventBusPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = onCreatePresenter();
        initView();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribing on pause means events posted while the screen is in the background are not
        // delivered, except sticky ones replayed on the next resume.
        if (mPresenter != null) {
            mPresenter.unregister();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.register();
        }
    }

    @Override
    public void runOnUi(Runnable runnable) {
        runOnUiThread(runnable);
    }

    protected abstract IEventBusPresenter onCreatePresenter();

    /**
     * Sample format
     * 样例:
     * Subscribe(threadMode = ThreadMode.MAIN)
     * public void helloEventBus(HelloWorldEvent event){}
     */
}
