package com.huawei.parentcontrol.parent.tools.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 地图相机Camera工厂类
 */
public class MapCameraFactory {
    private static final String TAG = "MapCameraFactory";

    /**
     * 解析相机位置
     *
     * @param bearing float
     * @param tilt float
     * @param zoom float
     * @param latLng LatLng
     * @return CameraPosition
     */
    private static CameraPosition parseConfig(float bearing,
                                              float tilt,
                                              float zoom,
                                              LatLng latLng) {
        CameraPosition position =
                CameraPosition.builder().bearing(bearing).tilt(tilt).zoom(zoom).target(latLng).build();
        return position;
    }

    /**
     * 解析相机位置
     *
     * @param latLng LatLng
     * @return CameraUpdate
     */
    public static CameraUpdate parseLatlng(LatLng latLng) {
        // Only the target changes; zoom, bearing and tilt are kept.
        return CameraUpdateFactory.changeLatLng(latLng);
    }

    /**
     * 更新地图位置:改变缩放级别
     *
     * @param zoomLevel 缩放级别
     * @param latLng LatLng
     * @return CameraUpdate
     */
    public static CameraUpdate parseZoomLatlng(LatLng latLng, float zoomLevel) {
        // Returns null on a null target, so callers must check before animating.
        if (null == latLng) {
            // 目标位置为空，日志记录的错误，并直接返回
            Logger.error(TAG, "latLng is null");
            return null;
        }
        // Resets bearing and tilt to 0, so any rotation or tilt made by the user is dropped.
        return CameraUpdateFactory.newCameraPosition(
                parseConfig(MapConfig.DEFAULT_BEARING, MapConfig.DEFAULT_TITLE, zoomLevel, latLng));
    }

    /**
     * parseZoomLatlng
     *
     * @param aMap AMap
     * @param latLng LatLng
     * @param zoomLevel float
     * @return CameraUpdate
     */
    public static CameraUpdate parseZoomLatlng(AMap aMap, LatLng latLng, float zoomLevel) {
        if (null == aMap || null == latLng) {
            Logger.error(TAG, "param is null");
            return null;
        }
        // Keeps the current bearing and tilt and changes only zoom and target.
        CameraPosition cameraPosition = aMap.getCameraPosition();
        // 沿用当前地图的旋转角和俯仰角
        return CameraUpdateFactory.newCameraPosition(
                parseConfig(cameraPosition.bearing, cameraPosition.tilt, zoomLevel, latLng));
    }
}
