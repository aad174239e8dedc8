/*
 * Stand-in for the vendor scan kit's light callback: told whether the flash-light button should show.
 */
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
