// Stand-in for the map SDK's (AMap) PolylineOptions: what a polyline is made from.
package com.amap.api.maps.model;

import android.graphics.Color;

public final class PolylineOptions {
    private float mWidth = 10f;

    private int mColor = Color.BLACK;

    private boolean mDottedLine;

    /** Line width in pixels. */
    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dotted) {
        mDottedLine = dotted;
        return this;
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
