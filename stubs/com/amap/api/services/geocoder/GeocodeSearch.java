// Stand-in for the search SDK's (AMap) GeocodeSearch. Reverse geocoding asks the SDK maker's
// servers, so this is a plain stand-in: it answers, on the main looper, with the address of the
// nearest place a run registered (PlaceRegistry.register) within the query's radius, or with an
// error code when there is none.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceRegistry;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {
    /** The SDK's own coordinate system. */
    public static final String AMAP = "autonavi";

    /** Told the answer of a search. */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int resultCode);

        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    /** Answers the query later, on the main looper. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        mHandler.post(() -> {
            OnGeocodeSearchListener listener = mListener;
            if (listener == null) {
                return;
            }
            RegeocodeAddress address = query == null || query.getPoint() == null ? null : addressOf(query);
            if (address == null) {
                listener.onRegeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
            } else {
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /** The nearest registered place's address, with all places in the radius as POIs; null if none. */
    private static RegeocodeAddress addressOf(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        List<PlaceRegistry.Place> near = new ArrayList<>();
        for (PlaceRegistry.Place place : PlaceRegistry.places()) {
            if (PlaceRegistry.distance(point, place.point) <= query.getRadius()) {
                near.add(place);
            }
        }
        if (near.isEmpty()) {
            return null;
        }
        near.sort(Comparator.comparingDouble(place -> PlaceRegistry.distance(point, place.point)));
        PlaceRegistry.Place nearest = near.get(0);
        List<PoiItem> pois = new ArrayList<>();
        List<AoiItem> aois = new ArrayList<>();
        if (query.isExtensionsAll()) {
            for (int index = 0; index < near.size(); index++) {
                PlaceRegistry.Place place = near.get(index);
                pois.add(new PoiItem(String.valueOf(index), place.point, place.name, place.street()));
            }
            aois.add(new AoiItem(nearest.name));
        }
        return new RegeocodeAddress(nearest.region() + nearest.street() + nearest.name, nearest.province,
                nearest.city, nearest.district, nearest.township, nearest.neighborhood, nearest.building, pois,
                aois);
    }
}
