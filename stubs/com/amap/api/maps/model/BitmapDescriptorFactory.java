// Stand-in for the map SDK's (AMap) BitmapDescriptorFactory.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapDescriptorFactory {
    private static final int DEFAULT_MARKER_SIZE = 48;

    private BitmapDescriptorFactory() {
    }

    /** An icon from a bitmap; null for a null bitmap. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap, 0);
    }

    /** An icon from a drawable resource, loaded when the map draws it. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }

    /** A plain round marker in the colour of the given hue (0..360). */
    public static BitmapDescriptor defaultMarker(float hue) {
        Bitmap bitmap = Bitmap.createBitmap(DEFAULT_MARKER_SIZE, DEFAULT_MARKER_SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[] {hue, 1f, 1f}));
        float half = DEFAULT_MARKER_SIZE / 2f;
        new Canvas(bitmap).drawCircle(half, half, half, paint);
        return new BitmapDescriptor(bitmap, 0);
    }
}
