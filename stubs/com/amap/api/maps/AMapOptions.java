// Stand-in for the map SDK's (AMap) AMapOptions: the logo position constant the callers use.
package com.amap.api.maps;

public final class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;

    private AMapOptions() {
    }
}
