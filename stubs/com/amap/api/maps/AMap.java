// Stand-in for the map SDK's (AMap) AMap, the map controller. The SDK's map is a native renderer,
// so this is a plain stand-in: it keeps the markers, circles and polylines added to it, the camera
// that moveCamera / animateCamera set (telling the camera listener and the animation callback),
// the listeners and the UI switches, and has its map view draw them plainly.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    private static final float DEFAULT_ZOOM = 10f;

    private static final long DEFAULT_ANIMATION_MILLIS = 250L;

    /** Told when a camera animation ends or is cut short. */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng position);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng position);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    /** Makes the view of a marker's info window. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** An info window adapter whose window is made again every getInfoWindowUpdateTime() ms. */
    public interface ImageInfoWindowAdapter extends InfoWindowAdapter {
        long getInfoWindowUpdateTime();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final BaseMapView mView;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Projection mProjection = new Projection(this);

    private final UiSettings mUiSettings = new UiSettings();

    private final List<Marker> mMarkers = new ArrayList<>();

    private final List<Circle> mCircles = new ArrayList<>();

    private final List<Polyline> mPolylines = new ArrayList<>();

    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), DEFAULT_ZOOM, 0f, 0f);

    private Point mPointToCenter;

    private Runnable mPendingFinish;

    private CancelableCallback mPendingCallback;

    private InfoWindowAdapter mInfoWindowAdapter;

    private OnInfoWindowClickListener mInfoWindowClickListener;

    private OnCameraChangeListener mCameraChangeListener;

    private OnMapClickListener mMapClickListener;

    private OnMapTouchListener mMapTouchListener;

    private OnMarkerDragListener mMarkerDragListener;

    AMap(BaseMapView view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] holder = new Marker[1];
        Marker marker = new Marker(options, mProjection, () -> onMarkerChanged(holder[0]));
        holder[0] = marker;
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, mView::invalidate);
        mCircles.add(circle);
        mView.invalidate();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mView::invalidate);
        mPolylines.add(polyline);
        mView.invalidate();
        return polyline;
    }

    /** Removes every marker, circle and polyline. */
    public void clear() {
        mMarkers.clear();
        mCircles.clear();
        mPolylines.clear();
        mView.showInfoWindow(null);
        mView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return mProjection;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** Sets the screen pixel the camera target sits at (by default the map's centre). */
    public void setPointToCenter(int x, int y) {
        mPointToCenter = new Point(x, y);
        mView.invalidate();
    }

    /** Moves the camera at once and tells the camera listener. */
    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        cancelPending();
        mCamera = update.apply(mCamera, mView.getWidth(), mView.getHeight());
        mView.invalidate();
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(mCamera);
            mCameraChangeListener.onCameraChangeFinish(mCamera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MILLIS, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, DEFAULT_ANIMATION_MILLIS, callback);
    }

    /**
     * Sets the camera and tells the camera listener it changes; when the duration has passed (on
     * the main looper) the listener hears the change finished and the callback onFinish. A camera
     * change before then cuts the animation short: its callback hears onCancel.
     */
    public void animateCamera(CameraUpdate update, long durationMillis, CancelableCallback callback) {
        if (update == null) {
            return;
        }
        cancelPending();
        mCamera = update.apply(mCamera, mView.getWidth(), mView.getHeight());
        mView.invalidate();
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(mCamera);
        }
        mPendingCallback = callback;
        mPendingFinish = () -> {
            mPendingFinish = null;
            mPendingCallback = null;
            if (mCameraChangeListener != null) {
                mCameraChangeListener.onCameraChangeFinish(mCamera);
            }
            if (callback != null) {
                callback.onFinish();
            }
        };
        mHandler.postDelayed(mPendingFinish, Math.max(0L, durationMillis));
    }

    private void cancelPending() {
        if (mPendingFinish == null) {
            return;
        }
        mHandler.removeCallbacks(mPendingFinish);
        mPendingFinish = null;
        CancelableCallback callback = mPendingCallback;
        mPendingCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mMapTouchListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mMarkerDragListener = listener;
    }

    private void onMarkerChanged(Marker marker) {
        if (marker.isInfoWindowShown()) {
            for (Marker other : mMarkers) {
                if (other != marker && other.isInfoWindowShown()) {
                    other.hideInfoWindow();
                }
            }
            mView.showInfoWindow(marker);
        } else if (mView.getInfoWindowMarker() == marker) {
            mView.showInfoWindow(null);
        }
        mView.invalidate();
    }

    /** Called when the map view is destroyed: drops the pending animation. */
    void destroy() {
        if (mPendingFinish != null) {
            mHandler.removeCallbacks(mPendingFinish);
            mPendingFinish = null;
            mPendingCallback = null;
        }
    }

    void setCamera(CameraPosition camera) {
        mCamera = camera;
        mView.invalidate();
    }

    Point getCenterPoint() {
        if (mPointToCenter != null) {
            return new Point(mPointToCenter);
        }
        return new Point(mView.getWidth() / 2, mView.getHeight() / 2);
    }

    List<Marker> getMarkers() {
        return mMarkers;
    }

    List<Circle> getCircles() {
        return mCircles;
    }

    List<Polyline> getPolylines() {
        return mPolylines;
    }

    InfoWindowAdapter getInfoWindowAdapter() {
        return mInfoWindowAdapter;
    }

    OnInfoWindowClickListener getInfoWindowClickListener() {
        return mInfoWindowClickListener;
    }

    OnCameraChangeListener getCameraChangeListener() {
        return mCameraChangeListener;
    }

    OnMapClickListener getMapClickListener() {
        return mMapClickListener;
    }

    OnMapTouchListener getMapTouchListener() {
        return mMapTouchListener;
    }

    OnMarkerDragListener getMarkerDragListener() {
        return mMarkerDragListener;
    }
}
