/*
 * Hosts an AMap MapView, passes the fragment's create, resume, pause, save-state and destroy
 * callbacks on to it, and exposes its AMap for markers and camera moves. onCreateView must run
 * first. It finds the MapView, creates it from the saved state, takes its AMap, and then turns off
 * tilt, rotation, the location button, zoom controls and the compass. Callers add markers through
 * addMarker and move the view vertically through stretchCamera; both skip the map when it is null.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

public class MapDisplayFragment extends Fragment {

    private MapView mAMapView;

    /**
     * 地图控制信息
     */
    private AMap mAMap;

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        // Lets the MapView store its own state in the same bundle, which onCreateView later hands
        // back to MapView.onCreate.
        mAMapView.onSaveInstanceState(outBundle);
    }

    @Override
    public void onPause() {
        Logger.d("MapDisplayFragment", "onPause ->> begin.");
        super.onPause();
        // The MapView pauses after the fragment does; in onResume it likewise resumes after the
        // fragment.
        mAMapView.onPause();
    }

    @Override
    public void onResume() {
        Logger.d("MapDisplayFragment", "onResume ->> begin.");
        super.onResume();
        mAMapView.onResume();
    }

    @Override
    public void onStop() {
        Logger.d("MapDisplayFragment", "onStop ->> begin.");
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.map_display_fragment, container, false);

        // 初始化地图
        initMaps(rootView, savedInstanceState);
        // 初始化地图控件
        initMapControls();

        return rootView;
    }

    /**
     * 添加覆盖物
     * @param markerOptions 覆盖物参数
     */
    public Marker addMarker(MarkerOptions markerOptions) {
        if (null != mAMap) {
            return mAMap.addMarker(markerOptions);
        }
        // Null tells the caller the map is not ready, so the returned marker must be checked
        // before use.
        return null;
    }

    /**
     * 按固定距离上下移动地图视角
     *
     * @param stretch 为true时往下移动，否则往上移动
     */
    public void stretchCamera(boolean stretch) {
        Logger.d("MapDisplayFragment", "stretchCamera ->> isStretch:" + stretch);

        if (this.mAMap != null) {
            // Scrolls by 300 pixels on the vertical axis only: true passes +300, false passes
            // -300, and the x offset is always 0.
            int dis = 300;

            if (!stretch) {
                dis = -dis;
            }

            changeCamera(CameraUpdateFactory.scrollBy(0, dis), stretch);
        }
    }

    /**
     * 以动画方式变更地图视角
     *
     * @param update 视角变化
     * @param isToBottom 是否往下移动
     */
    private void changeCamera(CameraUpdate update, boolean isToBottom) {
        // Animates over 1000 milliseconds with no completion callback.
        mAMap.animateCamera(update, 1000, null);
    }

    /**
     * @return mAMap
     */
    public AMap getMap() {
        return mAMap;
    }

    /**
     * 仅初始化地图
     */
    private void initMaps(View rootView, Bundle savedInstanceState) {
        mAMapView = (MapView) rootView.findViewById(R.id.map);
        mAMapView.onCreate(savedInstanceState);
        // addMarker, stretchCamera and getMap all depend on the map taken here.
        mAMap = mAMapView.getMap();

    }

    /**
     * 初始化地图控件
     */
    private void initMapControls() {
        // Needs the mAMap set in initMaps, so the call order in onCreateView matters.
        mAMap.getUiSettings().setTiltGesturesEnabled(false);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setScaleControlsEnabled(true);
        mAMap.getUiSettings().setCompassEnabled(false);
        mAMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("MapDisplayFragment", "onCreate ->> begin.");
        super.onCreate(savedInstanceState);
    }

    /**
     * 在使用完MapView后，务必要调用destroy()方法，以释放Activity所占用的资源。
     */
    @Override
    public void onDestroy() {
        Logger.d("MapDisplayFragment", "onDestroy ->> begin.");
        // Relies on onCreateView having set mAMapView.
        mAMapView.onDestroy();
        super.onDestroy();
    }
}
