/*
 * Shared view contract for running work on the UI thread, reloading home, finishing, and
 * initialising views.
 */
package com.huawei.parentcontrol.parent.view;

public interface IBaseView {
    void runOnUi(Runnable runnable);
    void reloadHomeActivity();
    void finishActivity();
    void initView();
}
