// Stand-in for the map SDK's (AMap) CameraUpdate: a change of the camera, worked out against the
// camera and map size at the time it is applied.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    /** Works out the new camera from the current one and the map's width and height in pixels. */
    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    private final Change mChange;

    CameraUpdate(Change change) {
        mChange = change;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        return mChange.apply(current, width, height);
    }
}
