/*
 * Declares create and destroy hooks plus a member location request keyed by a string.
 */
package com.huawei.parentcontrol.parent.interfaces;

public interface IMapCardInterface {
    void onCreate();

    void onDestroy();

    void requestMemberLocation(String str);
}
