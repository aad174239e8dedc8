/*
 * Orders geo-fence entries by creation time. Only the single shared instance can exist, because
 * the constructor is private. compare casts both raw Objects to GeoFenceInfo.Fence and hands their
 * create times to TimeUtils.compareDate.
 */
package com.huawei.parentcontrol.parent.presenter;

import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.util.Comparator;

/**
 * Fence comparator, sort the items by creating date time.
 *
 */
public final class FenceDateComparator implements Comparator {
    /**
     * shared instance of this comparator.
     */
    public static final FenceDateComparator DATE_COMPARATOR = new FenceDateComparator();

    private FenceDateComparator() {
    }

    @Override
    public final int compare(Object item1, Object item2) {
        // Any element that is not a GeoFenceInfo.Fence throws ClassCastException here.
        GeoFenceInfo.Fence o1 = (GeoFenceInfo.Fence) item1;
        GeoFenceInfo.Fence o2 = (GeoFenceInfo.Fence) item2;
        return TimeUtils.compareDate(o1.getCreateTime(), o2.getCreateTime());
    }
}
