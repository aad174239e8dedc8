package com.huawei.parentcontrol.parent.eventbus;

import com.huawei.parentcontrol.parent.presenter.interfaces.IEventBusPresenter;

/**
 * Subclasses decide with isNeedRegister whether register, unregister and onDestroy touch the bus
 * at all; returning false makes all three no-ops.
 */
public abstract class EventBusPresenter implements EventBusSubscriber, IEventBusPresenter {

    @Override
    public void register() {
        if (isNeedRegister()) {
            EventBusUtils.register(this);
        }
    }

    @Override
    public void unregister() {
        if (isNeedRegister()) {
            EventBusUtils.unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        if (isNeedRegister()) {
            // Same as unregister; EventBusUtils only unregisters when registered, so calling this
            // after unregister is harmless.
            EventBusUtils.unregister(this);
        }
    }

    /**
     * Current Presenter needs to register EventBus .
     * 当前Presenter是否需要注册EventBus
     *
     * @return if need return true ,otherwise return false.
     * 如果需要注册返回 true,否则返回false.
     */
    protected abstract boolean isNeedRegister();
}
