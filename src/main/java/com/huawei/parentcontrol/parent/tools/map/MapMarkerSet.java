/*
 * Keeps map markers in a list keyed by title and answers position queries over them. Every method
 * is synchronized on the instance, so updates and reads from different threads do not interleave.
 * getMarkerList hands out a copy, so callers can iterate without holding the lock.
 */
package com.huawei.parentcontrol.parent.tools.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.ArrayList;

/**
 * marker集合管理类
 *
 */
public class MapMarkerSet {
    /**
     * 记录 TAG
     */
    private static final String TAG = "MapMarkerSet";

    /**
     * 标记点集合
     */
    private ArrayList<Marker> mMarkerList = new ArrayList<Marker>();

    /**
     * 清空点状态
     *
     */
    public synchronized void clearMarker() {
        // Only empties this list; nothing is called on the markers themselves.
        mMarkerList.clear();
    }

    /**
     * 获取LatLng集合
     *
     * @return ArrayList<LatLng>
     */
    public synchronized ArrayList<LatLng> getLatLng() {
        ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
        int size = mMarkerList.size();
        for (int i = 0; i < size; i++) {
            LatLng latLng = mMarkerList.get(i).getPosition();
            latLngs.add(latLng);
        }
        return latLngs;
    }

    /**
     * getLatLngBounds
     *
     * @return LatLngBounds
     */
    public synchronized LatLngBounds.Builder getLatLngBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        int size = mMarkerList.size();
        for (int i = 0; i < size; i++) {
            LatLng latLng = mMarkerList.get(i).getPosition();
            // 将经纬度添加到矩形范围内
            builder.include(latLng);
        }
        // The builder is returned unbuilt, so callers can include more points before calling
        // build.
        return builder;
    }

    /**
     * getMarkerCount
     *
     * @return int
     */
    public synchronized int getMarkerCount() {
        int size = mMarkerList.size();
        return size;
    }

    /**
     * 获取标记点集合
     *
     * @return ArrayList<Marker>
     */
    public synchronized ArrayList<Marker> getMarkerList() {
        // A fresh list on each call, so changing it does not affect the stored markers.
        ArrayList<Marker> list = new ArrayList<Marker>();
        if (mMarkerList.size() > 0) {
            list.addAll(mMarkerList);
        }
        return list;
    }

    /**
     * 按照名称查找marker,并更新集合
     *
     * @param marker 目标标记点
     */
    public synchronized void updateMark(Marker marker) {
        // A null marker is ignored.
        if (marker == null) {
            return;
        }
        int size = mMarkerList.size();
        // Titles act as keys: with stored titles "A" and "B", a marker titled "B" replaces index 1
        // and one titled "C" is appended at index 2. Only the first match is replaced.
        for (int i = 0; i < size; i++) {
            if (mMarkerList.get(i).getTitle().equals(marker.getTitle())) {
                Logger.info(TAG, "updateMark ->> update mMarkerList at position" + i);
                mMarkerList.set(i, marker);
                return;
            }
        }
        Logger.debug(TAG, "updateMarker ->> add marker:" + marker.getTitle());
        mMarkerList.add(marker);
    }
}
