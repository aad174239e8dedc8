/*
 * Callback for a location request: the LocationsInfo list, or an integer response code that
 * returns a boolean.
 */
package com.huawei.parentcontrol.parent.interfaces;

import com.huawei.parentcontrol.parent.datastructure.LocationsInfo;

import java.util.List;

public interface IRequestGetLocationInterface {
    void onGetLocation(List<LocationsInfo> list);

    boolean onResponse(int i);
}
