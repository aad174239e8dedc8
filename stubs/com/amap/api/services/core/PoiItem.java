// Stand-in for the search SDK's (AMap) PoiItem: a point of interest with its street address.
package com.amap.api.services.core;

public class PoiItem {
    private final String mId;

    private final LatLonPoint mPoint;

    private final String mTitle;

    private final String mSnippet;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        mId = id;
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    /** The street address. */
    public String getSnippet() {
        return mSnippet;
    }
}
