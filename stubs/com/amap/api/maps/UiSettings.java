// Stand-in for the map SDK's (AMap) UiSettings: the map controls' switches, held by the map.
package com.amap.api.maps;

public final class UiSettings {
    private boolean mCompassEnabled;

    private boolean mMyLocationButtonEnabled;

    private boolean mRotateGesturesEnabled = true;

    private boolean mScaleControlsEnabled;

    private boolean mTiltGesturesEnabled = true;

    private boolean mZoomControlsEnabled = true;

    private int mLogoPosition;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        mScaleControlsEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mTiltGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setLogoPosition(int position) {
        mLogoPosition = position;
    }

    public boolean isCompassEnabled() {
        return mCompassEnabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return mMyLocationButtonEnabled;
    }

    public boolean isRotateGesturesEnabled() {
        return mRotateGesturesEnabled;
    }

    public boolean isScaleControlsEnabled() {
        return mScaleControlsEnabled;
    }

    public boolean isTiltGesturesEnabled() {
        return mTiltGesturesEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return mZoomControlsEnabled;
    }

    public int getLogoPosition() {
        return mLogoPosition;
    }
}
