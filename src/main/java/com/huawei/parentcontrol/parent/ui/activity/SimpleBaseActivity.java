/*
 * Base for activities without presenter logic: onCreatePresenter returns a new EmptyPresenter each
 * time.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import com.huawei.parentcontrol.parent.eventbus.EventBusPresenter;
import com.huawei.parentcontrol.parent.presenter.EmptyPresenter;

/**
 * 跟BaseActivity的区别是SimpleBaseActivity使用空的Presenter
 *
 */
public abstract class SimpleBaseActivity extends BaseActivity {
    @Override
    protected EventBusPresenter onCreatePresenter() {
        return new EmptyPresenter();
    }
}
