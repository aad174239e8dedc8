// Stand-in for the map SDK's (AMap) MapView: a plain FrameLayout map view (see BaseMapView).
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends BaseMapView {
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
