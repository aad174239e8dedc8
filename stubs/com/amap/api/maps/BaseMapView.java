// Stand-in for the map SDK's (AMap) map views (MapView, TextureMapView share it). The SDK draws
// the map natively; this plain FrameLayout draws the circles, polylines and markers of its AMap on
// a blank ground, shows a marker's info window, and turns touches into the map's listener calls:
// a tap is a map click, a drag pans the camera or, started on a draggable marker, drags it.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the AMap's content on each onDraw over a flat fill: circles scaled from metres to pixels
 * by the camera zoom, polylines dashed when dotted, and marker icons offset by their anchors, then
 * repositions any info window above its marker. The info window is rebuilt on each showInfoWindow
 * call and again every getInfoWindowUpdateTime() ms for an image adapter. Touches run one gesture
 * at a time: the down point picks the topmost draggable marker under it, a move past 8 dp starts a
 * drag that moves that marker or scrolls the camera, and a release without moving is a map click.
 * Unlike the SDK's map, which also zooms and rotates under gestures and renders tiles, this view
 * only pans with one finger, and onSaveInstanceState keeps just the camera as five doubles.
 */
public abstract class BaseMapView extends FrameLayout {
    private static final String KEY_CAMERA = "stand_in_map_camera";

    /** Metres per degree of latitude. */
    private static final double METRES_PER_DEGREE = 111320.0;

    private final AMap mMap = new AMap(this);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Marker mInfoWindowMarker;

    private View mInfoWindow;

    private Runnable mInfoWindowRefresh;

    private float mDownX;

    private float mDownY;

    private float mLastX;

    private float mLastY;

    private boolean mMoved;

    private Marker mDragMarker;

    public BaseMapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaseMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return mMap;
    }

    /** Restores the camera that onSaveInstanceState kept, if any. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        double[] camera = savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null && camera.length == 5) {
            mMap.setCamera(new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2],
                    (float) camera[3], (float) camera[4]));
        }
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    /** Drops the pending camera animation and the info window. */
    public void onDestroy() {
        mMap.destroy();
        showInfoWindow(null);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        CameraPosition camera = mMap.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[] {camera.target.latitude, camera.target.longitude,
                camera.zoom, camera.tilt, camera.bearing});
    }

    Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    /** Shows the info window of a marker above it (from the map's adapter, else its title); null hides it. */
    void showInfoWindow(Marker marker) {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
            mInfoWindow = null;
        }
        if (mInfoWindowRefresh != null) {
            removeCallbacks(mInfoWindowRefresh);
            mInfoWindowRefresh = null;
        }
        mInfoWindowMarker = marker;
        if (marker == null) {
            return;
        }
        AMap.InfoWindowAdapter adapter = mMap.getInfoWindowAdapter();
        View window = null;
        if (adapter != null) {
            window = adapter.getInfoWindow(marker);
            if (window == null) {
                window = adapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            title.setBackgroundColor(Color.WHITE);
            window = title;
        }
        if (window == null) {
            return;
        }
        if (window.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) window.getParent()).removeView(window);
        }
        window.setOnClickListener(clicked -> {
            AMap.OnInfoWindowClickListener listener = mMap.getInfoWindowClickListener();
            if (listener != null) {
                listener.onInfoWindowClick(marker);
            }
        });
        mInfoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
        if (adapter instanceof AMap.ImageInfoWindowAdapter) {
            long interval = ((AMap.ImageInfoWindowAdapter) adapter).getInfoWindowUpdateTime();
            if (interval > 0) {
                mInfoWindowRefresh = () -> showInfoWindow(marker);
                postDelayed(mInfoWindowRefresh, interval);
            }
        }
    }

    /** Puts the info window centred above its marker's icon. */
    private void placeInfoWindow() {
        if (mInfoWindow == null || mInfoWindowMarker == null) {
            return;
        }
        Point point = mMap.getProjection().toScreenLocation(mInfoWindowMarker.getPosition());
        if (point == null) {
            mInfoWindow.setVisibility(GONE);
            return;
        }
        mInfoWindow.setVisibility(VISIBLE);
        Bitmap icon = iconOf(mInfoWindowMarker);
        int iconTop = icon == null ? 0 : (int) (icon.getHeight() * mInfoWindowMarker.getAnchorV());
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mInfoWindow.measure(widthSpec, widthSpec);
        mInfoWindow.setTranslationX(point.x - mInfoWindow.getMeasuredWidth() / 2f);
        mInfoWindow.setTranslationY(point.y - iconTop - mInfoWindow.getMeasuredHeight());
    }

    private Bitmap iconOf(Marker marker) {
        return marker.getIcon() == null ? null : marker.getIcon().getBitmap(getResources());
    }

    private Point screenOf(LatLng position) {
        return mMap.getProjection().toScreenLocation(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xE6));
        double pixelsPerMetre = Projection.pixelsPerDegree(mMap.getCameraPosition().zoom) / METRES_PER_DEGREE;
        for (Circle circle : mMap.getCircles()) {
            Point center = screenOf(circle.getCenter());
            if (!circle.isVisible() || center == null) {
                continue;
            }
            float radius = (float) (circle.getRadius() * pixelsPerMetre);
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(circle.getFillColor());
            canvas.drawCircle(center.x, center.y, radius, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(circle.getStrokeWidth());
            mPaint.setColor(circle.getStrokeColor());
            canvas.drawCircle(center.x, center.y, radius, mPaint);
        }
        for (Polyline polyline : mMap.getPolylines()) {
            if (!polyline.isVisible()) {
                continue;
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(polyline.getWidth());
            mPaint.setColor(polyline.getColor());
            mPaint.setPathEffect(polyline.isDottedLine()
                    ? new DashPathEffect(new float[] {polyline.getWidth() * 2, polyline.getWidth() * 2}, 0) : null);
            Point previous = null;
            for (LatLng position : polyline.getPoints()) {
                Point point = screenOf(position);
                if (previous != null && point != null) {
                    canvas.drawLine(previous.x, previous.y, point.x, point.y, mPaint);
                }
                previous = point;
            }
        }
        mPaint.setPathEffect(null);
        for (Marker marker : mMap.getMarkers()) {
            Point point = screenOf(marker.getPosition());
            Bitmap icon = iconOf(marker);
            if (!marker.isVisible() || point == null || icon == null) {
                continue;
            }
            canvas.drawBitmap(icon, point.x - icon.getWidth() * marker.getAnchorU(),
                    point.y - icon.getHeight() * marker.getAnchorV(), null);
        }
        placeInfoWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        AMap.OnMapTouchListener listener = mMap.getMapTouchListener();
        if (listener != null) {
            listener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float slop = 8f * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastX = mDownX;
                mLastY = mDownY;
                mMoved = false;
                mDragMarker = draggableMarkerAt(mDownX, mDownY);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > slop) {
                    mMoved = true;
                    if (mDragMarker != null && mMap.getMarkerDragListener() != null) {
                        mMap.getMarkerDragListener().onMarkerDragStart(mDragMarker);
                    }
                }
                if (mMoved) {
                    onDragTo(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                onRelease(event.getX(), event.getY());
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mMoved) {
                    onRelease(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onDragTo(float x, float y) {
        if (mDragMarker != null) {
            mDragMarker.setPosition(mMap.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
            if (mMap.getMarkerDragListener() != null) {
                mMap.getMarkerDragListener().onMarkerDrag(mDragMarker);
            }
        } else {
            mMap.setCamera(CameraUpdateFactory.scrollBy(mLastX - x, mLastY - y)
                    .apply(mMap.getCameraPosition(), getWidth(), getHeight()));
            if (mMap.getCameraChangeListener() != null) {
                mMap.getCameraChangeListener().onCameraChange(mMap.getCameraPosition());
            }
        }
        mLastX = x;
        mLastY = y;
    }

    private void onRelease(float x, float y) {
        if (!mMoved) {
            if (mMap.getMapClickListener() != null) {
                mMap.getMapClickListener().onMapClick(
                        mMap.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
            }
        } else if (mDragMarker != null) {
            if (mMap.getMarkerDragListener() != null) {
                mMap.getMarkerDragListener().onMarkerDragEnd(mDragMarker);
            }
        } else if (mMap.getCameraChangeListener() != null) {
            mMap.getCameraChangeListener().onCameraChangeFinish(mMap.getCameraPosition());
        }
        mDragMarker = null;
        mMoved = false;
    }

    /** The topmost visible draggable marker whose icon covers the point, or null. */
    private Marker draggableMarkerAt(float x, float y) {
        List<Marker> markers = new ArrayList<>(mMap.getMarkers());
        for (int index = markers.size() - 1; index >= 0; index--) {
            Marker marker = markers.get(index);
            Point point = screenOf(marker.getPosition());
            Bitmap icon = iconOf(marker);
            if (!marker.isDraggable() || !marker.isVisible() || point == null || icon == null) {
                continue;
            }
            float left = point.x - icon.getWidth() * marker.getAnchorU();
            float top = point.y - icon.getHeight() * marker.getAnchorV();
            if (x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight()) {
                return marker;
            }
        }
        return null;
    }
}
