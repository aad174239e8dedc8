// Stand-in for the map SDK's (AMap) Projection: converts between places and screen pixels by a
// plain linear projection around the camera: the camera target sits at the map's centre point,
// and one degree (of latitude or longitude) spans 256 * 2^zoom / 360 pixels.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final AMap mMap;

    Projection(AMap map) {
        mMap = map;
    }

    /** Pixels per degree at a zoom level. */
    static double pixelsPerDegree(float zoom) {
        return 256.0 * Math.pow(2.0, zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng position) {
        if (position == null) {
            return null;
        }
        CameraPosition camera = mMap.getCameraPosition();
        Point center = mMap.getCenterPoint();
        double scale = pixelsPerDegree(camera.zoom);
        long x = Math.round(center.x + (position.longitude - camera.target.longitude) * scale);
        long y = Math.round(center.y - (position.latitude - camera.target.latitude) * scale);
        return new Point((int) x, (int) y);
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        CameraPosition camera = mMap.getCameraPosition();
        Point center = mMap.getCenterPoint();
        double scale = pixelsPerDegree(camera.zoom);
        return new LatLng(camera.target.latitude - (point.y - center.y) / scale,
                camera.target.longitude + (point.x - center.x) / scale);
    }
}
