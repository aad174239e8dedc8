/*
 * Callback for an installed-app query: an error code, or a string with the AppInstalledInfo list.
 */
package com.huawei.parentcontrol.parent.interfaces;

import com.huawei.parentcontrol.parent.datastructure.AppInstalledInfo;

import java.util.List;

public interface IOnGetAppList {
    void onError(int i);

    void onResponse(String str, List<AppInstalledInfo> list);
}
