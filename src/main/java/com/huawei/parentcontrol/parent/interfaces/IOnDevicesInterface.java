/*
 * Callback that receives a DeviceInfo list and returns a list of the same type.
 */
package com.huawei.parentcontrol.parent.interfaces;

import com.huawei.parentcontrol.parent.datastructure.DeviceInfo;

import java.util.List;

public interface IOnDevicesInterface {
    List<DeviceInfo> onDevices(List<DeviceInfo> list);
}
