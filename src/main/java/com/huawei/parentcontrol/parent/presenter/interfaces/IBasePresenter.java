package com.huawei.parentcontrol.parent.presenter.interfaces;

/**
 * Base interface for presenter interfaces.
 *
 */
public interface IBasePresenter extends IEventBusPresenter {
}
