// Stand-in for the search SDK's (AMap) Tip: one suggested place for typed text.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private String mName;

    private String mAddress;

    private String mDistrict;

    private LatLonPoint mPoint;

    public Tip() {
    }

    Tip(String name, String address, String district, LatLonPoint point) {
        mName = name;
        mAddress = address;
        mDistrict = district;
        mPoint = point;
    }

    public String getName() {
        return mName;
    }

    /** The street address. */
    public String getAddress() {
        return mAddress;
    }

    /** Province, city and district. */
    public String getDistrict() {
        return mDistrict;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }
}
