// Stand-in for the search SDK's (AMap) AoiItem: an area of interest around a point.
package com.amap.api.services.geocoder;

public class AoiItem {
    private final String mAoiName;

    AoiItem(String aoiName) {
        mAoiName = aoiName;
    }

    public String getAoiName() {
        return mAoiName;
    }
}
