// Stand-in for the search SDK's (AMap) Inputtips. Suggestions come from the SDK maker's servers,
// so this is a plain stand-in: it answers, on the main looper, with the places a run registered
// (PlaceRegistry.register) whose names contain the typed text, nearest to the query's location
// first when it has one.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Inputtips {
    /** Told the suggestions. */
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int resultCode);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final InputtipsQuery mQuery;

    private InputtipsListener mListener;

    public Inputtips(Context context, InputtipsQuery query) {
        mQuery = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        mListener = listener;
    }

    /** Answers later, on the main looper. */
    public void requestInputtipsAsyn() {
        mHandler.post(() -> {
            InputtipsListener listener = mListener;
            if (listener != null) {
                listener.onGetInputtips(tips(), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private List<Tip> tips() {
        String keyword = mQuery == null ? null : mQuery.getKeyword();
        List<PlaceRegistry.Place> matches = new ArrayList<>();
        if (keyword != null && !keyword.isEmpty()) {
            for (PlaceRegistry.Place place : PlaceRegistry.places()) {
                if (place.name.contains(keyword)) {
                    matches.add(place);
                }
            }
        }
        LatLonPoint location = mQuery == null ? null : mQuery.getLocation();
        if (location != null) {
            matches.sort(Comparator.comparingDouble(place -> PlaceRegistry.distance(location, place.point)));
        }
        List<Tip> tips = new ArrayList<>();
        for (PlaceRegistry.Place place : matches) {
            tips.add(new Tip(place.name, place.street(), place.region(), place.point));
        }
        return tips;
    }
}
