// Stand-in for the search SDK's (AMap) InputtipsQuery: the typed text, the city and where the user is.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class InputtipsQuery {
    private final String mKeyword;

    private final String mCity;

    private LatLonPoint mLocation;

    public InputtipsQuery(String keyword, String city) {
        mKeyword = keyword;
        mCity = city;
    }

    /** Nearer places come first in the answer. */
    public void setLocation(LatLonPoint location) {
        mLocation = location;
    }

    String getKeyword() {
        return mKeyword;
    }

    LatLonPoint getLocation() {
        return mLocation;
    }
}
