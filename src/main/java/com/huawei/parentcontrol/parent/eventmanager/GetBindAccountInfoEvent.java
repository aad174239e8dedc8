/*
 * Event carrying a user icon Bitmap; the constructor sets it and setUsrIcon can replace it.
 */
package com.huawei.parentcontrol.parent.eventmanager;

import android.graphics.Bitmap;

/**
 * GetBindAccountInfoEvent
 */
public class GetBindAccountInfoEvent extends BaseEvent {
    // 头像
    private Bitmap mUsrIcon;

    public GetBindAccountInfoEvent(Bitmap usrIcon) {
        mUsrIcon = usrIcon;
    }

    public Bitmap getUsrIcon() {
        return mUsrIcon;
    }

    public void setUsrIcon(Bitmap usrIcon) {
        mUsrIcon = usrIcon;
    }

    @Override
    public String toString() {
        // Concatenates the Bitmap's own toString rather than pixel data, so the log line stays
        // short.
        return "GetBindAccountInfoEvent{" + "mUsrIcon='" + mUsrIcon + '\'' + '}';
    }
}
