/*
 * Remote positioning view contract to refresh its fragment and update a timed-out address.
 */
package com.huawei.parentcontrol.parent.view;

public interface IRemotePositioningView extends IBaseView {
    void refreshFragment();

    void updateTimeOutAddress();
}
