package com.huawei.parentcontrol.parent.presenter.interfaces;

import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;

/**
 * The presenter interface of the geo fence page.<br>
 * function includes :
 * <ul>
 * <li>1.add/modify fence</li>
 * <li>2.delete fence</li>
 * <li>3.initialize the page data</li>
 * <li>4.request the position of target</li>
 * <li>5.query the cached location</li>
 * </ul>
 *
 */
public interface IGeoFencePresenter extends IEventBusPresenter {
    /**
     * Modification/Add specified location information of the target.
     *
     * @param fence New modified location info.
     */
    void saveFence(GeoFenceInfo.Fence fence);

    /**
     * Initialize a page data.
     */
    void initData();

    /**
     * delete a specified geo fence.
     *
     * @param fenceId fence id
     */
    void deleteFence(String fenceId);

    /**
     * request the specified location of the target.
     */
    void requestLocation();

    /**
     * query cache location
     *
     * @return LocationData
     */
    LocationData queryCacheLocation();
}
