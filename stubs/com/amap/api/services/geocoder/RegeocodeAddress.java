// Stand-in for the search SDK's (AMap) RegeocodeAddress: the address of a point, in parts, with the
// points and areas of interest around it.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the formatted address, its parts down to the building, and the nearby points and
 * areas; the SDK's class also reports more, such as street number and roads.
 */
public class RegeocodeAddress {
    private final String mFormatAddress;

    private final String mProvince;

    private final String mCity;

    private final String mDistrict;

    private final String mTownship;

    private final String mNeighborhood;

    private final String mBuilding;

    private final List<PoiItem> mPois;

    private final List<AoiItem> mAois;

    RegeocodeAddress(String formatAddress, String province, String city, String district, String township,
            String neighborhood, String building, List<PoiItem> pois, List<AoiItem> aois) {
        mFormatAddress = formatAddress;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mTownship = township;
        mNeighborhood = neighborhood;
        mBuilding = building;
        mPois = new ArrayList<>(pois);
        mAois = new ArrayList<>(aois);
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getTownship() {
        return mTownship;
    }

    public String getNeighborhood() {
        return mNeighborhood;
    }

    public String getBuilding() {
        return mBuilding;
    }

    public List<PoiItem> getPois() {
        return mPois;
    }

    public List<AoiItem> getAois() {
        return mAois;
    }
}
