/*
 * A presenter with no subscribers; isNeedRegister returns false, so no event bus registration is
 * requested.
 */
package com.huawei.parentcontrol.parent.presenter;

public class CardEditPresenter extends BasePresenter {
    @Override
    protected boolean isNeedRegister() {
        return false;
    }
}
