// Stand-in for the map SDK's (AMap) BitmapDescriptor: a marker icon, either a bitmap or a drawable
// resource that the map view loads when it draws.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private Bitmap mBitmap;

    private final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    /** Icon height in pixels; 0 for a resource icon not loaded yet. */
    public int getHeight() {
        return mBitmap == null ? 0 : mBitmap.getHeight();
    }

    /** The icon's bitmap, loading a resource icon from the given resources the first time. */
    public Bitmap getBitmap(Resources resources) {
        if (mBitmap == null && mResourceId != 0 && resources != null) {
            try {
                mBitmap = BitmapFactory.decodeResource(resources, mResourceId);
            } catch (Resources.NotFoundException e) {
                mBitmap = null;
            }
        }
        return mBitmap;
    }
}
