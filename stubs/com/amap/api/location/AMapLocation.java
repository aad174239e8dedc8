// Stand-in for the location SDK's (AMap) AMapLocation: a position fix with its address parts, or
// an error code when there was none.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int mErrorCode;

    private String mAddress = "";

    private String mCity = "";

    private String mPoiName = "";

    private String mAoiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 for a fix, otherwise why there is none. */
    public int getErrorCode() {
        return mErrorCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCity() {
        return mCity;
    }

    public String getPoiName() {
        return mPoiName;
    }

    public String getAoiName() {
        return mAoiName;
    }

    void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    void setAddressParts(String address, String city, String poiName, String aoiName) {
        mAddress = address;
        mCity = city;
        mPoiName = poiName;
        mAoiName = aoiName;
    }
}
