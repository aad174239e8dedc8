// Stand-in for the map SDK's (AMap) CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final float MIN_ZOOM = 3f;

    private static final float MAX_ZOOM = 20f;

    private CameraUpdateFactory() {
    }

    private static float clampZoom(double zoom) {
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((current, width, height) ->
                new CameraPosition(target, clampZoom(zoom), current.tilt, current.bearing));
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate((current, width, height) ->
                new CameraPosition(target, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, width, height) -> new CameraPosition(
                position.target != null ? position.target : current.target, clampZoom(position.zoom),
                position.tilt, position.bearing));
    }

    /** Moves the camera by pixels (right and down are positive). */
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate((current, width, height) -> {
            // Degrees here are linear in pixels, the same for latitude and longitude. The SDK's
            // map uses the Mercator projection instead, in which a degree of latitude spans more
            // pixels the farther it lies from the equator.
            double scale = Projection.pixelsPerDegree(current.zoom);
            LatLng target = new LatLng(current.target.latitude - yPixel / scale,
                    current.target.longitude + xPixel / scale);
            return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
        });
    }

    /** Centres the bounds and zooms so they fit the map, less the padding on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, width, height) -> fit(current, bounds, width, height, padding));
    }

    /** As newLatLngBounds(bounds, padding), for a map of the given size. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, mapWidth, mapHeight) -> fit(current, bounds, width, height, padding));
    }

    private static CameraPosition fit(CameraPosition current, LatLngBounds bounds, int width, int height,
            int padding) {
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
        double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
        int availableWidth = width - 2 * padding;
        int availableHeight = height - 2 * padding;
        float zoom;
        if (availableWidth <= 0 || availableHeight <= 0) {
            zoom = current.zoom;
        } else if (spanLat <= 0 && spanLng <= 0) {
            zoom = MAX_ZOOM;
        } else {
            double scale = Math.min(spanLng > 0 ? availableWidth / spanLng : Double.MAX_VALUE,
                    spanLat > 0 ? availableHeight / spanLat : Double.MAX_VALUE);
            // The fitted zoom uses the same linear scale, not the SDK's Mercator one.
            zoom = clampZoom(Math.log(scale * 360.0 / 256.0) / Math.log(2.0));
        }
        return new CameraPosition(center, zoom, current.tilt, current.bearing);
    }
}
