package com.huawei.parentcontrol.parent.presenter.interfaces;

/**
 * The EventBus control method of presenter.
 *
 */
public interface IEventBusPresenter {
    /**
     * Register for the presenter in EventBus.<br>
     * you could use {@link org.greenrobot.eventbus.Subscribe} annotation to listen an event.<br>
     * for details, please refer to {@code EventBus} library
     */
    void register();

    /**
     * Unregister for the presenter in EventBus.<br>
     * for details, please refer to {@code EventBus} library
     */
    void unregister();

    /**
     * to reset presenter.
     */
    void onDestroy();
}
