/*
 * Owns the overlays drawn while a geofence is being edited on an AMap: a center marker, a
 * draggable border marker, a text marker showing the radius, a dotted polyline from center to
 * border, and a circle. The constructor adds all of them hidden and non-clickable.
 * refreshFenceEditInfo places every overlay from a center and radius, refreshFenceMarker only
 * re-applies the markers' screen-pixel offsets and the label text, and setFenceEditInfoVisible
 * shows or hides all five together. Geographic positions are kept apart from the offset icon
 * positions the markers actually sit at. refreshFenceEditInfo must run before refreshFenceMarker,
 * which otherwise logs and returns.
 */
package com.huawei.parentcontrol.parent.ui.view.fence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.helper.GeoFenceHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.map.AMapUtil;
import com.huawei.parentcontrol.parent.utils.BitmapUtils;

import java.util.ArrayList;

/**
 * Geo fence edit info, contains marker/line/circle
 *
 */
public class GeoFenceEditInfo {
    private static final String TAG = "GeoFenceEditInfo";

    private static final double ANGEL_90 = 90.0;

    private static final int CIRCLE_WIDTH = 1;

    private static final int POLYLINE_TOP = 8;

    private static final int POLYLINE_WIDTH = 1;

    private static final int HALF = 2;

    private static final int MARKER_ICON_SIZE = 28;

    private Context mContext = GlobalContext.getContext();

    private AMap mAmap;

    private ArrayList<LatLng> mLatLngs = new ArrayList<>();

    private Marker mFenceCenterMarker;

    private LatLng mFenceCenterPos;

    private LatLng mFenceCenterIconPos;

    private int mFenceCenterMarkerHeight;

    private Marker mFenceBorderMarker;

    private LatLng mFenceBorderPos;

    private LatLng mFenceBorderIconPos;

    private int mFenceBorderMarkerHeight;

    private LatLng mInitBorderPosMin;

    private LatLng mInitBorderPosMax;

    private Marker mFenceDistanceMarker;

    private LatLng mFenceDistancePos;

    private Circle mFenceCircle;

    private Polyline mFencePolyline;

    private int mTransparentBitmapHeight;

    /**
     * Returns before storing the map when GlobalContext has no context, leaving every overlay
     * unset.
     */
    public GeoFenceEditInfo(AMap amap) {
        if (mContext == null) {
            return;
        }
        mAmap = amap;
        initFenceCenterMarker();
        initFenceBorderMarker();
        initFenceDistanceMarker();
        initFencePolyline();
        initFenceCircle();
        // Heights are fixed here: the transparent background's pixel height feeds the label's
        // vertical offset, and the center marker height comes from MARKER_ICON_SIZE / HALF (14)
        // passed through dpToInt rather than from the icon bitmap.
        mTransparentBitmapHeight = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.transparent_background).getHeight();
        mFenceCenterMarkerHeight = BitmapUtils.dpToInt(mContext, MARKER_ICON_SIZE / HALF);
        // Runs last because it touches all three markers, which must already exist.
        setUnClick();
    }

    private void initFenceBorderMarker() {
        Bitmap bitmap = BitmapUtils.getBitmapByVector(mContext, R.drawable.ic_fence_border);
        if (bitmap == null) {
            return;
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        if (bitmapDescriptor == null) {
            return;
        }
        // Draggable, unlike the other markers; its icon height is kept for the half-icon offset in
        // setFenceBorderOffset.
        mFenceBorderMarker = mAmap.addMarker(new MarkerOptions()
                .draggable(true)
                .icon(bitmapDescriptor));
        mFenceBorderMarker.setVisible(false);
        mFenceBorderMarkerHeight = bitmapDescriptor.getHeight();
    }

    private void initFenceCenterMarker() {
        Bitmap bitmap = BitmapUtils.getBitmapByVector(mContext, R.drawable.ic_edit_fence);
        if (bitmap == null) {
            return;
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        mFenceCenterMarker = mAmap.addMarker(new MarkerOptions()
                .draggable(false)
                .icon(bitmapDescriptor));
        mFenceCenterMarker.setVisible(false);
    }

    private void initFenceCircle() {
        // Starts at radius 100 to match the initial "100m" label made in initFenceDistanceMarker;
        // the center is set later by refreshFenceEditInfo.
        mFenceCircle = mAmap.addCircle(new CircleOptions()
                .radius(100)
                .fillColor(mContext.getColor(R.color.geo_fence_circle_fill))
                .strokeColor(mContext.getColor(R.color.geo_fence_circle))
                .strokeWidth(BitmapUtils.dpToInt(mContext, CIRCLE_WIDTH)));
        mFenceCircle.setVisible(false);
    }

    private void initFenceDistanceMarker() {
        int fontColor = mContext.getColor(R.color.colorAccent);
        // The label is a bitmap of text, so each radius change needs a new icon, which
        // refreshFenceEditInfo and refreshFenceMarker build.
        Bitmap bitmap = BitmapUtils.getBitmapAndText(mContext, R.dimen.textSizeBody2, fontColor, "100m");
        if (bitmap == null) {
            return;
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        if (bitmapDescriptor == null) {
            return;
        }
        mFenceDistanceMarker = mAmap.addMarker(new MarkerOptions().icon(bitmapDescriptor));
        mFenceDistanceMarker.setVisible(false);
    }

    private void initFencePolyline() {
        int lineColor = mContext.getColor(R.color.geo_fence_polyline);
        int width = BitmapUtils.dpToInt(mContext, POLYLINE_WIDTH);
        // A dotted line whose two points, the fence center and border, are set in
        // refreshFenceEditInfo.
        mFencePolyline = mAmap.addPolyline(new PolylineOptions()
                .width(width)
                .color(lineColor)
                .setDottedLine(true));
        mFencePolyline.setVisible(false);
    }

    /**
     * Projects pos to the screen, moves it down by half the border icon height, and stores the
     * result as both mFenceBorderIconPos and the marker position; when projection fails, the
     * stored icon position is left as it was.
     */
    private void setFenceBorderOffset(LatLng pos) {
        Point point = mAmap.getProjection().toScreenLocation(pos);
        if (point == null) {
            return;
        }
        int top = point.y;
        point.y = top + mFenceBorderMarkerHeight / HALF;
        mFenceBorderIconPos = mAmap.getProjection().fromScreenLocation(point);
        mFenceBorderMarker.setPosition(mFenceBorderIconPos);
    }

    /**
     * Same shift as for the border marker, but by half of mFenceCenterMarkerHeight, which is
     * itself half the icon size, so the shift is about a quarter of MARKER_ICON_SIZE after
     * conversion.
     */
    private void setFenceCenterOffset(LatLng pos) {
        Point point = mAmap.getProjection().toScreenLocation(pos);
        if (point == null) {
            return;
        }
        int top = point.y;
        point.y = top + mFenceCenterMarkerHeight / HALF;
        mFenceCenterIconPos = mAmap.getProjection().fromScreenLocation(point);
        mFenceCenterMarker.setPosition(mFenceCenterIconPos);
    }

    /**
     * Places the label below the line: x moves left by half the border icon height and right by
     * half the center height, and y moves down by POLYLINE_TOP converted plus the transparent
     * bitmap height. E.g. point (400, 300), border height 60, center height 42, 24 px and 10 px
     * give (391, 334).
     */
    private void setFenceDistanceOffset(LatLng pos) {
        Point point = mAmap.getProjection().toScreenLocation(pos);
        if (point == null) {
            return;
        }
        int left = point.x;
        point.x = left - mFenceBorderMarkerHeight / HALF;
        point.x += mFenceCenterMarkerHeight / HALF;
        int top = point.y;
        point.y = top + BitmapUtils.dpToInt(mContext, POLYLINE_TOP) + mTransparentBitmapHeight;
        mFenceDistancePos = mAmap.getProjection().fromScreenLocation(point);
        mFenceDistanceMarker.setPosition(mFenceDistancePos);
    }

    private void setUnClick() {
        mFenceCenterMarker.setClickable(false);
        mFenceBorderMarker.setClickable(false);
        mFenceDistanceMarker.setClickable(false);
    }

    /**
     * Get Radius.
     *
     * @return radius.
     */
    public double getEditInfoRadius() {
        return mFenceCircle.getRadius();
    }

    /**
     * Get Fence Center Marker Icon's LatLng.
     *
     * @return Fence Center Marker Icon's LatLng.
     */
    public LatLng getFenceCenterIconPos() {
        return mFenceCenterIconPos;
    }

    /**
     * Get Fence Center Marker position.
     *
     * @return Fence Center Marker LatLng.
     */
    public LatLng getFenceCenterPos() {
        return mFenceCenterPos;
    }

    /**
     * Get Max Border Marker Position.
     *
     * @return Max Border Marker position.
     */
    public LatLng getInitBorderPosMax() {
        return mInitBorderPosMax;
    }

    /**
     * Get Min Border Marker Position.
     *
     * @return Min Border Marker position.
     */
    public LatLng getInitBorderPosMin() {
        return mInitBorderPosMin;
    }

    /**
     * Whether visible.
     *
     * @return true if visible.
     */
    public boolean isVisible() {
        // True only when all five overlays are visible; any hidden one makes it false.
        boolean isMarkerVisible = mFenceCenterMarker.isVisible()
                && mFenceBorderMarker.isVisible()
                && mFenceDistanceMarker.isVisible();
        return isMarkerVisible && mFencePolyline.isVisible() && mFenceCircle.isVisible();
    }

    /**
     * Refresh Geo Fence Edit info, mark and circle.
     *
     * @param pos    Geo Fence Center position.
     * @param radius Geo Fence Radius.
     */
    public void refreshFenceEditInfo(LatLng pos, int radius) {
        mFenceCenterPos = pos;
        // The icon position is first set to the raw center so that, if projection fails inside
        // setFenceCenterOffset, it is not left over from an earlier fence.
        mFenceCenterIconPos = mFenceCenterPos;
        setFenceCenterOffset(mFenceCenterPos);
        // The min and max border points lie 100 and 1500 along ANGEL_90 from the offset center
        // icon, not from the raw center.
        mInitBorderPosMin = AMapUtil.getEndPoint(ANGEL_90, mFenceCenterIconPos, 100);
        mInitBorderPosMax = AMapUtil.getEndPoint(ANGEL_90, mFenceCenterIconPos, 1500);
        // The label's anchor lies along the same direction, at a distance that
        // GeoFenceHelper.accurateCalculation derives from radius and HALF; it then gets the label
        // offset.
        mFenceDistancePos = AMapUtil.getEndPoint(ANGEL_90, mFenceCenterPos,
                GeoFenceHelper.accurateCalculation(radius, HALF));
        setFenceDistanceOffset(mFenceDistancePos);
        // The label text is the integer radius plus "m", e.g. 300 gives "300m".
        mFenceDistanceMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapUtils
                .getBitmapAndText(mContext, R.dimen.textSizeBody2,
                        mContext.getColor(R.color.colorAccent), radius + "m")));
        // The border point is the geographic edge of the circle, radius away along ANGEL_90; like
        // the center, its icon position starts equal to it before the offset is applied.
        mFenceBorderPos = AMapUtil.getEndPoint(ANGEL_90, mFenceCenterPos, radius);
        mFenceBorderIconPos = mFenceBorderPos;
        setFenceBorderOffset(mFenceBorderPos);
        // The list is reused: cleared and refilled with the geographic center and border, so the
        // line spans exactly the radius rather than the distance between the offset icons.
        mLatLngs.clear();
        mLatLngs.add(mFenceCenterPos);
        mLatLngs.add(mFenceBorderPos);
        mFencePolyline.setPoints(mLatLngs);
        mFenceCircle.setCenter(mFenceCenterPos);
        mFenceCircle.setRadius(radius);
    }

    /**
     * Refresh the markers and the distance label for the given radius.
     *
     * @param radius Geo Fence Radius.
     */
    public void refreshFenceMarker(int radius) {
        if (mFenceCenterPos == null) {
            Logger.error(TAG, "fence center is null");
            return;
        }
        // The circle and polyline use LatLngs only and need no update; the markers are re-offset
        // from the stored center and border, which are not recomputed from radius here.
        setFenceCenterOffset(mFenceCenterPos);
        setFenceBorderOffset(mFenceBorderPos);
        mFenceDistancePos = AMapUtil.getEndPoint(ANGEL_90, mFenceCenterPos,
                GeoFenceHelper.accurateCalculation(radius, HALF));
        setFenceDistanceOffset(mFenceDistancePos);
        mFenceDistanceMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapUtils
                .getBitmapAndText(mContext, R.dimen.textSizeBody2,
                        mContext.getColor(R.color.colorAccent), radius + "m")));
    }

    /**
     * Set geo fence edit info visible.
     *
     * @param isVisible boolean.
     */
    public void setFenceEditInfoVisible(boolean isVisible) {
        // All five overlays share one visibility, which is what isVisible checks.
        mFenceCenterMarker.setVisible(isVisible);
        mFenceBorderMarker.setVisible(isVisible);
        mFenceDistanceMarker.setVisible(isVisible);
        mFencePolyline.setVisible(isVisible);
        mFenceCircle.setVisible(isVisible);
    }
}
