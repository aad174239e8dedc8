// Stand-in for the map SDK's (AMap) Marker: an icon at a position on the map (or fixed at a screen
// pixel), with a title and an info window the map shows on request.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.Projection;

public final class Marker {
    private final Projection mProjection;

    private final Runnable mOnChange;

    private LatLng mPosition;

    private Point mPixelPosition;

    private final String mTitle;

    private BitmapDescriptor mIcon;

    private final float mAnchorU;

    private final float mAnchorV;

    private final boolean mDraggable;

    private final boolean mInfoWindowEnable;

    private boolean mVisible = true;

    private boolean mClickable = true;

    private boolean mInfoWindowShown;

    /** Made by the map: the projection places pixel-fixed markers, onChange redraws the map. */
    public Marker(MarkerOptions options, Projection projection, Runnable onChange) {
        mProjection = projection;
        mOnChange = onChange;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon();
        mAnchorU = options.getAnchorU();
        mAnchorV = options.getAnchorV();
        mDraggable = options.isDraggable();
        mInfoWindowEnable = options.isInfoWindowEnable();
    }

    /** The position; for a marker fixed at a pixel, the place under that pixel now. */
    public LatLng getPosition() {
        if (mPixelPosition != null) {
            return mProjection.fromScreenLocation(new Point(mPixelPosition));
        }
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mPixelPosition = null;
        mOnChange.run();
    }

    /** Fixes the marker at a screen pixel, so it stays there when the camera moves. */
    public void setPositionByPixels(int x, int y) {
        mPixelPosition = new Point(x, y);
        mOnChange.run();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mOnChange.run();
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (!visible) {
            mInfoWindowShown = false;
        }
        mOnChange.run();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public boolean isClickable() {
        return mClickable;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    /** Asks the map to show this marker's info window (if the marker has one). */
    public void showInfoWindow() {
        if (mInfoWindowEnable) {
            mInfoWindowShown = true;
            mOnChange.run();
        }
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
        mOnChange.run();
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown && mVisible;
    }
}
