// Stand-in for the map SDK's (AMap) Polyline: a line through points on the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final Runnable mOnChange;

    private final List<LatLng> mPoints = new ArrayList<>();

    private final float mWidth;

    private final int mColor;

    private final boolean mDottedLine;

    private boolean mVisible = true;

    /** Made by the map; onChange redraws it. */
    public Polyline(PolylineOptions options, Runnable onChange) {
        mOnChange = onChange;
        mWidth = options.getWidth();
        mColor = options.getColor();
        mDottedLine = options.isDottedLine();
    }

    public void setPoints(List<LatLng> points) {
        mPoints.clear();
        if (points != null) {
            mPoints.addAll(points);
        }
        mOnChange.run();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        mOnChange.run();
    }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }

    public boolean isDottedLine() {
        return mDottedLine;
    }
}
