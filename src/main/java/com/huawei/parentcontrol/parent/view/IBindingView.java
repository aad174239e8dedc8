/*
 * Binding view contract for countdown tick and finish callbacks, showing the bound account,
 * reporting bind result codes, and checking that a reply is valid.
 */
package com.huawei.parentcontrol.parent.view;

public interface IBindingView extends IBaseView {
    void onCountDownTick(long millisUntilFinished);

    void onCountDownFinish();

    void showBindAccount(String account);

    void onBindResponse(int errCode);

    boolean isReplyCmdValid(String account, String verifyInfo);
}
