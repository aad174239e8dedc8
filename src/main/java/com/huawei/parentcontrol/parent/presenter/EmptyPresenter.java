/*
 * A presenter with no behaviour of its own; isNeedRegister returns false, so it asks for no event
 * bus registration.
 */
package com.huawei.parentcontrol.parent.presenter;

public class EmptyPresenter extends BasePresenter {
    @Override
    protected boolean isNeedRegister() {
        return false;
    }
}
