/*
 * Navigation contract for the home screen in which every method starts one destination activity;
 * only the main activity start takes an argument, a uid string.
 */
package com.huawei.parentcontrol.parent.view;

public interface IHomeView extends IBaseView {
    void startTestActivity();

    void startMainActivity(String uid);

    void startPrivacyActivity();

    void startHwAccountLoginActivity();

    void startNetErrorActivity();

    void startHmsUpdateActivity();

    void startThirdPartyPhoneTipActivity();
}
