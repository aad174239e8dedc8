/*
 * A common base for presenters: it takes event bus handling from EventBusPresenter and gives
 * subclasses named priority levels for their subscriber methods.
 */
package com.huawei.parentcontrol.parent.presenter;

import com.huawei.parentcontrol.parent.eventbus.EventBusPresenter;
import com.huawei.parentcontrol.parent.presenter.interfaces.IBasePresenter;

public abstract class BasePresenter extends EventBusPresenter implements IBasePresenter {
    /**
     * EventBus delivers higher priorities first; the handlers in this package that use priority
     * 100 write the literal value instead of PRIORY_100.
     */
    protected static final int PRIORY_1 = 1;

    protected static final int PRIORY_2 = 2;

    protected static final int PRIORY_3 = 3;

    protected static final int PRIORY_10 = 10;

    protected static final int PRIORY_100 = 100;
}
