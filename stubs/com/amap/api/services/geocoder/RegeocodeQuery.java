// Stand-in for the search SDK's (AMap) RegeocodeQuery: which point to name, within what radius.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private static final String EXTENSIONS_BASE = "base";

    private final LatLonPoint mPoint;

    private final float mRadius;

    private final String mLatLonType;

    private String mExtensions = EXTENSIONS_BASE;

    /** radius in metres; latLonType the point's coordinate system, e.g. GeocodeSearch.AMAP. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        mPoint = point;
        mRadius = radius;
        mLatLonType = latLonType;
    }

    /** "all" adds the points and areas of interest around the point to the answer; "base" does not. */
    public void setExtensions(String extensions) {
        mExtensions = extensions;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }

    float getRadius() {
        return mRadius;
    }

    boolean isExtensionsAll() {
        return "all".equalsIgnoreCase(mExtensions);
    }
}
