/*
 * Hosts an AMap map view in a fragment, adds one non-draggable marker when the view is built, and
 * forwards the map view's create, pause, resume, save-state and destroy calls so the map follows
 * the fragment's lifecycle. Dragging a finger on the map reports the marker's current position to
 * a listener set by the host. The host can also move the camera, place the marker by screen pixels
 * or add further markers. The map and marker exist only after onCreateView, so calls that use them
 * must come after the view is created.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Fragment used for location show
 *
 */
public class PoiLocationFragment extends Fragment {
    private static final String TAG = "PoiLocationFragment";

    /**
     * Assigned in initMaps and null until onCreateView runs, which is why moveCamera and addMarker
     * check it first.
     */
    private AMap mAMap;

    private MapView mAMapView;

    /**
     * The single marker made by addMarkersToMap; it only moves through setMarkerPosition.
     */
    private Marker mMarker;

    /**
     * onTouch calls this without a null check, so it is expected to be set before the map can be
     * touched.
     */
    private IMarkerPosChangedListener mMarkerListener;

    /**
     * Returns the same object as getAMap.
     */
    public AMap getMap() {
        return mAMap;
    }

    public MapView getMapView() {
        return mAMapView;
    }

    /**
     * 构造函数
     *
     */
    public PoiLocationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate ->> begin.");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to an inflater from the host activity when none is passed in.
        LayoutInflater mLayoutInflater = inflater;
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(getActivity());
        }
        View fragmentView = mLayoutInflater.inflate(R.layout.fragment_poi_location, container, false);
        // Order matters: initMapControls reads the UI settings of mAMap, which initMaps assigns.
        initMaps(fragmentView, savedInstanceState);
        initMapControls();
        return fragmentView;
    }

    /**
     * Three separate instances are registered in initMaps; only onTouch does any work, and the
     * other callbacks are left empty.
     */
    private class MapEventListener implements AMap.OnCameraChangeListener, AMap.OnMapLongClickListener,
        AMap.OnMapClickListener, AMap.OnMapTouchListener {

        @Override
        public void onMapClick(LatLng arg0) {
        }

        @Override
        public void onMapLongClick(LatLng arg0) {
        }

        @Override
        public void onCameraChange(CameraPosition arg0) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition arg0) {

        }

        @Override
        public void onTouch(MotionEvent event) {
            // Only ACTION_MOVE is reported, so a tap or a lifted finger sends nothing; the
            // marker's own position is sent, not the touch point.
            if (event != null && event.getAction() == MotionEvent.ACTION_MOVE) {
                mMarkerListener.onMarkerPosChanged(mMarker.getPosition());
            }
        }
    }

    private void initMapControls() {
        UiSettings mapUi = mAMap.getUiSettings();
        // With tilt and rotation off the map stays flat and unrotated, while pan and zoom gestures
        // keep their defaults.
        mapUi.setTiltGesturesEnabled(false);
        mapUi.setRotateGesturesEnabled(false);
        mapUi.setMyLocationButtonEnabled(false);
        mapUi.setZoomControlsEnabled(false);
        mapUi.setScaleControlsEnabled(true);
        mapUi.setCompassEnabled(false);
        mapUi.setLogoPosition(2);
    }

    private void initMaps(View fragmentView, Bundle savedInstanceState) {
        mAMapView = fragmentView.findViewById(R.id.poi_map);
        // The map view must receive onCreate with the saved state before getMap is used.
        mAMapView.onCreate(savedInstanceState);
        mAMap = mAMapView.getMap();
        mAMap.setOnMapTouchListener(new MapEventListener());
        mAMap.setOnMapClickListener(new MapEventListener());
        mAMap.setOnCameraChangeListener(new MapEventListener());
        // The marker is added with no position in its options; setMarkerPosition places it later.
        addMarkersToMap();
    }

    private void addMarkersToMap() {
        // Uses the library's default pin tinted by the hue argument, and dragging is off so the
        // user cannot move it directly.
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(210.0F)).draggable(false);
        mMarker = mAMap.addMarker(markerOptions);
    }

    /**
     * 描述：移动地图视角
     *
     */
    public void moveCamera(CameraUpdate cameraUpdate) {
        if (mAMap != null) {
            mAMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy ->> begin.");
        // Releases the map's resources when the fragment itself is destroyed.
        mAMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause ->> begin.");
        super.onPause();
        // Pausing the map view keeps its rendering in step with the fragment.
        mAMapView.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume ->> begin.");
        super.onResume();
        mAMapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores map state in the bundle that initMaps later passes back to mAMapView.onCreate.
        mAMapView.onSaveInstanceState(outState);
    }

    /**
     * 描述：设置标志监听</br>
     * @param listener 监听器
     *
     */
    public void setMarkerListener(IMarkerPosChangedListener listener) {
        mMarkerListener = listener;
    }

    /**
     * 接口：Marker监听器 </br>
     *
     */
    public interface IMarkerPosChangedListener {
        void onMarkerPosChanged(LatLng latLng);
    }

    /**
     * 描述：获取地图</br>
     * @return 高德地图对象
     *
     */
    public AMap getAMap() {
        return mAMap;
    }

    /**
     * 描述：设置标志位置
     *
     */
    public void setMarkerPosition(int x, int y) {
        // x and y are pixel positions in the map view that the map turns into a location; mMarker
        // is null before onCreateView.
        mMarker.setPositionByPixels(x, y);
    }

    /**
     * 描述：获取标志
     * @return 高德地图标志
     *
     */
    public Marker getPoiMarker() {
        return mMarker;
    }

    /**
     * 描述：添加标志</br>
     * @param markerOptions 标志配置信息
     * @return 高德地图标志
     *
     */
    public Marker addMarker(MarkerOptions markerOptions) {
        // Callers must handle null, which is returned while the map view has not been created.
        if (null != mAMap) {
            return mAMap.addMarker(markerOptions);
        } else {
            return null;
        }
    }
}
