/*
 * Receives a LocationData to be shown on a map.
 */
package com.huawei.parentcontrol.parent.interfaces;

import com.huawei.parentcontrol.parent.data.location.LocationData;

public interface IRemoteLocationMapInterface {
    void showLocationOnMap(LocationData locationData);
}
