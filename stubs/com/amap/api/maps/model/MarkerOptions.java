// Stand-in for the map SDK's (AMap) MarkerOptions: what a marker is made from.
package com.amap.api.maps.model;

public final class MarkerOptions {
    private LatLng mPosition;

    private String mTitle;

    private BitmapDescriptor mIcon;

    private float mAnchorU = 0.5f;

    private float mAnchorV = 1f;

    private boolean mDraggable;

    private boolean mInfoWindowEnable = true;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    /** The point of the icon, in fractions of its width and height, that sits on the position. */
    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean enable) {
        mInfoWindowEnable = enable;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public boolean isInfoWindowEnable() {
        return mInfoWindowEnable;
    }
}
