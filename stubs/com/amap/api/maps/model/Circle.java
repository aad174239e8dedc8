// Stand-in for the map SDK's (AMap) Circle: a circle of a radius in metres around a centre.
package com.amap.api.maps.model;

public final class Circle {
    private final Runnable mOnChange;

    private LatLng mCenter;

    private double mRadius;

    private final int mFillColor;

    private final int mStrokeColor;

    private final float mStrokeWidth;

    private boolean mVisible = true;

    /** Made by the map; onChange redraws it. */
    public Circle(CircleOptions options, Runnable onChange) {
        mOnChange = onChange;
        mCenter = options.getCenter();
        mRadius = options.getRadius();
        mFillColor = options.getFillColor();
        mStrokeColor = options.getStrokeColor();
        mStrokeWidth = options.getStrokeWidth();
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void setCenter(LatLng center) {
        mCenter = center;
        mOnChange.run();
    }

    public double getRadius() {
        return mRadius;
    }

    public void setRadius(double radius) {
        mRadius = radius;
        mOnChange.run();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        mOnChange.run();
    }

    public int getFillColor() {
        return mFillColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }
}
