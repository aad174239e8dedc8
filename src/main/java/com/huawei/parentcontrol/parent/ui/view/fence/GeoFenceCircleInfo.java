/*
 * Keeps one AMap circle and one non-draggable, non-clickable center marker that together draw a
 * saved geofence on the map. Both overlays are added once in the constructor; showFenceCircle
 * moves them to a center and radius and makes them visible, hideFenceCircle hides both, and
 * refreshFenceCircle re-places only the marker after the map view changes. The marker is offset
 * from the circle center by half its icon height in screen pixels, so its position depends on the
 * current projection while the circle's position does not.
 */
package com.huawei.parentcontrol.parent.ui.view.fence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.BitmapUtils;

/**
 * Geo fence circle info, contains marker and circle
 *
 */
public class GeoFenceCircleInfo {
    private static final String TAG = "GeoFenceCircleInfo";

    private static final int CIRCLE_WIDTH = 1;

    private static final int HALF = 2;

    private AMap mAmap;

    private Context mContext = GlobalContext.getContext();

    private Marker mFenceMarker;

    private Circle mFenceCircle;

    private int mFenceCenterMarkerHeight;

    /**
     * When GlobalContext has no context, the constructor returns before storing the map or
     * creating any overlay.
     */
    public GeoFenceCircleInfo(AMap amap) {
        if (mContext == null) {
            return;
        }
        mAmap = amap;
        initFenceMarker();
        initFence();
        // The marker is null when its icon bitmap or descriptor could not be made, hence the
        // check.
        if (mFenceMarker != null) {
            mFenceMarker.setClickable(false);
        }
    }

    private void initFence() {
        mFenceCircle = mAmap.addCircle(new CircleOptions()
                .fillColor(mContext.getColor(R.color.geo_fence_circle_fill))
                .strokeColor(mContext.getColor(R.color.geo_fence_circle))
                .strokeWidth(BitmapUtils.dpToInt(mContext, CIRCLE_WIDTH))
                .center(new LatLng(0, 0)));
    }

    private void initFenceMarker() {
        Bitmap bitmap = BitmapUtils.getBitmapByVector(mContext, R.drawable.ic_fence_center);
        if (bitmap == null) {
            return;
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        if (bitmapDescriptor == null) {
            return;
        }
        mFenceMarker = mAmap.addMarker(new MarkerOptions()
                .draggable(false)
                .icon(bitmapDescriptor));
        mFenceCenterMarkerHeight = bitmapDescriptor.getHeight();
    }

    /**
     * Get Fence Circle center
     *
     * @return fence circle center LatLng.
     */
    public LatLng getFenceCircleCenter() {
        return mFenceCircle.getCenter();
    }

    /**
     * Get Fence Circle Radius.
     *
     * @return fence circle radius.
     */
    public int getFenceCircleRadius() {
        // AMap stores the radius as a double; the cast truncates it toward zero, e.g. 150.9
        // becomes 150.
        return (int) mFenceCircle.getRadius();
    }

    /**
     * Hide Fence Circle and Fence Marker.
     */
    public void hideFenceCircle() {
        mFenceMarker.setVisible(false);
        mFenceCircle.setVisible(false);
    }

    /**
     * Refresh geo fence circle
     */
    public void refreshFenceCircle() {
        // Only the marker is moved: the circle's center is a LatLng and stays put, but the
        // half-icon pixel offset covers a different ground distance after a zoom or pan, so it is
        // recomputed from the current projection.
        LatLng center = mFenceCircle.getCenter();
        Point point = mAmap.getProjection().toScreenLocation(center);
        if (point == null) {
            return;
        }
        int top = point.y;
        // E.g. a center at screen y 500 with a 60 px icon moves the marker position to y 530,
        // which is then converted back to a LatLng.
        point.y = top + mFenceCenterMarkerHeight / HALF;
        LatLng iconPos = mAmap.getProjection().fromScreenLocation(point);
        mFenceMarker.setPosition(iconPos);
    }

    /**
     * Show Fence Circle and Fence Marker.
     *
     * @param pos     fence circle center LatLng.
     * @param radius  fence circle radius.
     */
    public void showFenceCircle(LatLng pos, int radius) {
        if (pos == null) {
            Logger.warn(TAG, "showFenceCircle ignore. LatLng is null");
            return;
        }
        Point point = mAmap.getProjection().toScreenLocation(pos);
        // If the center cannot be projected, nothing changes, including visibility.
        if (point == null) {
            return;
        }
        int top = point.y;
        point.y = top + mFenceCenterMarkerHeight / HALF;
        LatLng iconPos = mAmap.getProjection().fromScreenLocation(point);
        mFenceMarker.setPosition(iconPos);
        mFenceCircle.setCenter(pos);
        mFenceCircle.setRadius(radius);
        mFenceMarker.setVisible(true);
        mFenceCircle.setVisible(true);
    }

}
