/*
 * Login view contract covering loading indicators, failure messages by error code, a success
 * message, and two next-screen navigation choices.
 */
package com.huawei.parentcontrol.parent.view;

public interface IHwAccountLoginView extends IBaseView {
    void showLoading();

    void showLoadingImage();

    void showFailMsg(int errorCode);

    void dismissLoading();

    void showSuccessMsg();

    void startNextActivity();

    void startChildLoginControlActivity();
}
