/*
 * Lets the user pick a location on a map and returns its address, latitude and longitude to the
 * caller as an activity result. onCreate reads the mode and any starting coordinates from the
 * intent, starts a location loader and takes the map from the embedded PoiLocationFragment.
 * Loader, geocoding and marker callbacks post messages to mHandler, which updates the address
 * panel, the self marker and the camera on the thread that created the activity. mLatitude,
 * mLongitude and mAddress are shared state: marker drags, search results and geocode results all
 * overwrite them, and the OK button returns whatever they hold last.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.gaodemap.OptError;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.datastructure.StudentInfo;
import com.huawei.parentcontrol.parent.interfaces.IAMapInstrument;
import com.huawei.parentcontrol.parent.location.LocationLoaderAdapter;
import com.huawei.parentcontrol.parent.location.LocationLoaderOption;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.display.ScreenUtils;
import com.huawei.parentcontrol.parent.tools.map.AMapInstrument;
import com.huawei.parentcontrol.parent.tools.map.AMapUtil;
import com.huawei.parentcontrol.parent.tools.map.MapCameraFactory;
import com.huawei.parentcontrol.parent.tools.map.MapMarkerSet;
import com.huawei.parentcontrol.parent.ui.fragment.PoiLocationFragment;
import com.huawei.parentcontrol.parent.ui.fragment.PoiSearchFragment;

import huawei.android.widget.ActionBarEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置打点功能界面Activity
 *
 */
public class PoiLocationActivity extends SimpleBaseActivity
    implements PoiSearchFragment.OnSearchResultClickListener {
    private static final String TAG = "PoiLocationActivity";

    /**
     * The latitude and longitude keys are read from the starting intent and written back under the
     * same names in the result intent, so callers can use one set of keys both ways.
     */
    public static final String KEY_POI_ADDRESS = "KEY_POI_ADDRESS";

    public static final String KEY_POI_LATITUDE = "KEY_POI_LATITUDE";

    public static final String KEY_POI_LONGITUDE = "KEY_POI_LONGITUDE";

    public static final String KEY_IS_EDIT_RULE = "isEditRuleMode";

    public static final String KEY_LOCATION_GRANTED = "KEY_LOCATION_GRANTED";

    /**
     * Message codes for mHandler; only the address, self-location, marker-check and error codes
     * have a case in handleMessage.
     */
    private static final int BIND_SERVICE_DISPLAY = 10;

    private static final int MSG_GET_LOCATION = 11;

    private static final int MSG_GET_LOCATION_ADDRESS = 12;

    private static final int MSG_GET_SELF_LOCATION = 13;

    private static final int MSG_GET_CHECK_ALL_MARKERS = 14;

    private static final int MSG_GET_DATA_ERROR = 15;

    /**
     * Latest own-location data from the loader; onClickNavigationBtn recenters on it.
     */
    private LocationData mSelfLocaData;

    private Marker mSelfMark;

    private Marker mPoiMark;

    /**
     * Collects the markers added to the map so showAllMarkers can fit the camera around them.
     */
    private MapMarkerSet mMarkerSet = new MapMarkerSet();

    // 位置数据加载实例
    private LocationLoaderAdapter mDataLoader;

    private LocationLoaderOption mLoaderOpt;

    /**
     * Taken once in initMapView and used afterwards to convert between map coordinates and screen
     * pixels.
     */
    private Projection mMapProjection;

    /**
     * Set only in handleSelfLocationMsg, right after mSelfLocaData has been stored, so a non-null
     * value means mSelfLocaData is also non-null.
     */
    private LatLng mLatLng;

    private MapView mMapView;

    private AMap mAMap;

    // 判断是否是添加规则时设置位置
    private boolean isEditRuleMode = false;

    /**
     * These flags choose which event code reportLocationSaved sends; search takes priority over
     * the navigation button.
     */
    private boolean isNaviClicked = false;

    private boolean isFromSearch = false;

    private boolean isLocationPermissionGranted = false;

    /**
     * Stay at 0.0 until the intent, a marker drag, a search result or a geocode result sets them.
     */
    private double mLatitude;

    private double mLongitude;

    private String mAddress;

    private String mAddressName;

    // poi位置标记Fragment
    private PoiLocationFragment mPoiLocationFragment;

    private Context mContext;

    private TextView mTitleView;

    private TextView mAddressView;

    private ImageButton mNaviButton;

    private LinearLayout mLocationInfo;

    private SearchView mSearchView;

    private ImageView mEditDoneView;

    // 默认视角中心：北京
    private static final double LAT_OF_BEIJING = 39.917248;

    private static final double LNG_OF_BEIJING = 116.397176;

    /**
     * Zoom used when recentering on a point; without location permission the start view uses
     * ZOOM_LEVEL - 5, which is 10.
     */
    public static final int ZOOM_LEVEL = 15;

    /**
     * Shared click handler for the done button, the navigation button and the address panel that
     * opens search.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            Logger.debug(TAG, "onClick " + view.getId());
            switch (view.getId()) {
                case R.id.base_add:
                    onClickOKBtn();
                    break;
                case R.id.navi_poi_button:
                    // Set before the move so the save report counts the navigation button even if
                    // the user later drags the marker.
                    isNaviClicked = true;
                    onClickNavigationBtn();
                    break;
                case R.id.touch_layout:
                    enterPoiSearchFragment();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces whatever is in main_content and tags the fragment with its class's string form.
     * Only transitions with needSlideAnim go on the back stack, which is what lets onBackPressed
     * pop the search page. isClearBackStack pops one entry immediately before the new transaction.
     * An IllegalStateException from the fragment manager is logged and the fragment is not shown.
     */
    private void addFragment(Fragment fragment, boolean needSlideAnim, boolean isClearBackStack) {
        // Skips fragment work once the activity is finishing or destroyed.
        if (isActivityDied()) {
            Logger.warn(TAG, "addFragmet Failed because of NOT safe to create Fragment.");
            return;
        }
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (isClearBackStack) {
                fragmentManager.popBackStackImmediate();
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.main_content, fragment, fragment.getClass() + "");
            if (needSlideAnim) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
            }
            transaction.commit();
        } catch (IllegalStateException exception) {
            Logger.error(TAG, "addFragment", exception);
        }
    }

    /**
     * Animates over 450 ms with a callback that does nothing; the two-argument version below uses
     * the map's default duration.
     */
    private void animateMapByUpdate(CameraUpdate update) {
        mAMap.animateCamera(update, 450, new AnimationCancelCallBack());
    }

    private void animateMapByUpdate(CameraUpdate update, AMap.CancelableCallback callback) {
        mAMap.animateCamera(update, callback);
    }

    /**
     * Fits the camera to all marker bounds inside the area left over by the info panel and action
     * bar. The height removes the panel height in density units and eight times the action bar
     * height. Example with density 3, screen height 800, panel 240 px, action bar 168 px: 800 - 80
     * - 56*8 = 272, and the map area passed is 272*3 = 816 px high. Padding is 120 times density,
     * 360 px here. MyAnimationCancelCallBack then shifts the view once the fit finishes.
     */
    private void animateMapWithBounds(LatLngBounds.Builder builder) {
        float density = ScreenUtils.getDensity(mContext);
        int realWidth = ScreenUtils.getScreenWith(mContext);
        int realHeigth = ScreenUtils.getScreenHeight(mContext)
                - (int) (mLocationInfo.getHeight() / density)
                - (int) (getActionBar() == null ? 0 : (getActionBar().getHeight() / density)) * 2
                        * 4;
        int padding = (int) (120 * (ScreenUtils.getDensity(mContext)));
        LatLngBounds bounds = builder.build();
        animateMapByUpdate(
                CameraUpdateFactory.newLatLngBounds(bounds, (int) (realWidth * density),
                        (int) (realHeigth * density), padding),
                new MyAnimationCancelCallBack());
        Logger.debug(TAG, "animateMapWithBounds x = " + (int) (realWidth * density) + " y = "
                + (int) (realHeigth * density));
    }

    /**
     * Screen width scaled by density; with width 360 and density 3 this is 1080, and initMapView
     * halves it to 540 for the marker's x.
     */
    private int calCenterX() {
        float density = ScreenUtils.getDensity(mContext);
        int realWidth = ScreenUtils.getScreenWith(mContext);
        int centerX = (int) (realWidth * (density));
        return centerX;
    }

    /**
     * Needs mLocationInfo to be found already, since it reads the panel height.
     */
    private int calCenterY() {
        float density = ScreenUtils.getDensity(mContext);
        // 可见地图区域高度，再减去150作为偏移
        int realHeigth = ScreenUtils.getScreenHeight(mContext)
                - (int) (mLocationInfo.getHeight() / density)
                - (int) (getActionBar() == null ? 0 : getActionBar().getHeight() / density) * 2 * 4
                - 150;
        return (int) (realHeigth * density);
    }

    private void checkAndShowMarkersIfNeed() {
        Logger.debug(TAG,
                "checkAndShowMarkersIfNeed ->>  marker count: " + mMarkerSet.getMarkerCount());
        showAllMarkers();
    }

    /**
     * Swaps the action bar title for the search layout and hides the done button; onBackPressed
     * restores both when the search page is popped.
     */
    private void enterPoiSearchFragment() {
        // 设置搜索页面actionbar标题
        ActionBarEx.setCustomTitle(getActionBar(), mToolbar,
                getLayoutInflater().inflate(R.layout.search_actionbar, null));
        mEditDoneView.setVisibility(View.GONE);
        // Uses the slide animation so the search page goes on the back stack and the back key
        // returns to the map.
        addFragment(new PoiSearchFragment(), true, false);
    }

    /**
     * Reverse-geocodes asynchronously; the result reaches updateLocationDisp through mGeoCallback
     * and mHandler, not a return value.
     */
    private void geoCodeToAddress(Context context, double lat, double lon) {
        // geo搜索
        AMapInstrument geoGetter = new AMapInstrument();
        geoGetter.getReoCode(context, lat, lon, mGeoCallback);
    }

    /**
     * Errors are only logged; nothing on screen changes and a non-OptError payload is ignored.
     */
    private void handleErrorMsg(Message msg) {
        OptError error = null;
        if (msg.obj instanceof OptError) {
            error = (OptError) msg.obj;
        }
        if (error == null) {
            return;
        }
        Logger.error(TAG, "handleErrorMsg ->> get unknow error: " + error.getErrorCode());
    }

    /**
     * Fills the address panel from the own location, adds a self marker there and re-enables
     * navigation, which initWithPermissionDeny may have disabled.
     */
    private void handleSelfLocationMsg(Message msg) {
        Logger.warn(TAG, "handleSelfLocationMsg ->> begin.");
        LocationData gData = null;
        if (msg.obj instanceof LocationData) {
            gData = (LocationData) msg.obj;
        }
        if (gData == null) {
            Logger.warn(TAG, "handleSelfLocationMsg ->> get null data.");
            return;
        }
        updateAddressView(gData); // 更新底部地址信息
        // 更新 marker 显示
        mLatLng = new LatLng(gData.getLatitude(), gData.getLongitude());
        updateSelfMarker(mLatLng);
        mNaviButton.setEnabled(true);
    }

    /**
     * All extras default to false or 0.0 when missing; edit mode decides both the start view
     * without permission and which event codes are reported.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            isEditRuleMode = intent.getBooleanExtra(KEY_IS_EDIT_RULE, false);
            mLatitude = intent.getDoubleExtra(KEY_POI_LATITUDE, 0.0f);
            mLongitude = intent.getDoubleExtra(KEY_POI_LONGITUDE, 0.0f);
            isLocationPermissionGranted = intent.getBooleanExtra(KEY_LOCATION_GRANTED, false);
        }

        // Reports the page opening with one of two event codes, chosen by edit mode.
        if (isEditRuleMode) {
            ReporterUtils.report(318);
        } else {
            ReporterUtils.report(303);
        }
    }

    /**
     * The listener has to be set before onCreate on the loader so that no location callback is
     * missed; the loader is later driven by this activity's onResume, onPause and onDestroy.
     */
    private void initDataLoader() {
        mLoaderOpt = new LocationLoaderOption();
        mLoaderOpt.setLoadMode(2);
        mDataLoader = new LocationLoaderAdapter(mContext, mLoaderOpt);
        mDataLoader.setLocationListener(mLocationCb);
        mDataLoader.onCreate();
    }

    /**
     * Needs the map fragment in the layout and mLocationInfo already found, since calCenterY reads
     * the panel height; it has no null check for the fragment. The halved centers place the fixed
     * marker relative to the map area, not the full screen.
     */
    private void initMapView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.alert_rule_poi_fragment);
        if (fragment instanceof PoiLocationFragment) {
            mPoiLocationFragment = (PoiLocationFragment) fragment;
        }
        mMapView = mPoiLocationFragment.getMapView();
        mAMap = mPoiLocationFragment.getAMap();
        mPoiMark = mPoiLocationFragment.getPoiMarker();
        mMapProjection = mAMap.getProjection();
        mPoiLocationFragment.setMarkerPosition(calCenterX() / 2, calCenterY() / 2);
        // From here on, every drag of the marker updates mLatitude/mLongitude and triggers a
        // geocode.
        mPoiLocationFragment.setMarkerListener(mMarkerListener);
        Logger.debug(TAG, "initMapView x = " + calCenterX() + " y = " + calCenterY());
    }

    /**
     * 初始化没有位置权限的数据
     */
    private void initWithPermissionDeny() {
        // Without permission no own location arrives, so the camera starts on the rule's saved
        // point in edit mode or the default centre otherwise, and geocoding fills the panel.
        // Navigation stays disabled until a self location is handled.
        if (!isLocationPermissionGranted) {
            Logger.info(TAG, "initWithPermissionDeny -> begin.");
            mNaviButton.setEnabled(false);
            LatLonPoint poiPoint;
            if (isEditRuleMode) {
                poiPoint = new LatLonPoint(mLatitude, mLongitude);
            } else {
                poiPoint = new LatLonPoint(LAT_OF_BEIJING, LNG_OF_BEIJING);
            }
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    AMapUtil.convertToLatLng(poiPoint), ZOOM_LEVEL - 5));
            geoCodeToAddress(mContext, poiPoint.getLatitude(), poiPoint.getLongitude());
        }
    }

    private boolean isActivityDied() {
        return isDestroyed() || isFinishing();
    }

    /**
     * Always animates the camera to the point at ZOOM_LEVEL; the marker itself is moved only when
     * isToModifyPosition is true.
     */
    private void moveMaker2Center(Marker mark, double lat, double lng, boolean isToModifyPosition) {
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        mAMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), (float) ZOOM_LEVEL));
        if (isToModifyPosition) {
            mark.setPosition(AMapUtil.convertToLatLng(latLonPoint));
        }
    }

    /**
     * The button is disabled while it works and stays disabled if no own location has arrived yet.
     */
    private void onClickNavigationBtn() {
        Logger.debug(TAG, "onClick navigation button.");
        mNaviButton.setEnabled(false);
        if (mLatLng != null) {
            // The self marker, if one exists, is moved along with the camera, but mLatitude and
            // mLongitude are not changed here. They follow later from the marker-moved callback or
            // geocoding.
            moveMaker2Center(mSelfMark, mSelfLocaData.getLatitude(), mSelfLocaData.getLongitude(),
                    mSelfMark != null);
            updateTextAdds(mSelfLocaData.getPoiAddress(), mSelfLocaData.getAddress());
            mNaviButton.setEnabled(true);
        }
    }

    /**
     * Returns the last stored address and coordinates; mAddressName, the panel title, is not part
     * of the result.
     */
    private void onClickOKBtn() {
        Intent intent = new Intent();
        intent.putExtra(KEY_POI_ADDRESS, mAddress);
        intent.putExtra(KEY_POI_LATITUDE, mLatitude);
        intent.putExtra(KEY_POI_LONGITUDE, mLongitude);
        setResult(Activity.RESULT_OK, intent);
        reportLocationSaved();
        finish();
    }

    /**
     * Picks one of six event codes: edit mode versus new rule, then search result, navigation
     * button, or neither, in that order of priority.
     */
    private void reportLocationSaved() {
        if (isEditRuleMode) {
            if (isFromSearch) {
                ReporterUtils.report(319);
            } else if (isNaviClicked) {
                ReporterUtils.report(321);
            } else {
                ReporterUtils.report(320);
            }
        } else {
            if (isFromSearch) {
                ReporterUtils.report(304);
            } else if (isNaviClicked) {
                ReporterUtils.report(306);
            } else {
                ReporterUtils.report(305);
            }
        }
    }

    /**
     * These senders move callback data onto mHandler's thread so all view updates happen there.
     */
    private void sendAddressMsg(LocationData obj) {
        Message msg = mHandler.obtainMessage(MSG_GET_LOCATION_ADDRESS);
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    private void sendDataErrorMsg(OptError obj) {
        Message msg = mHandler.obtainMessage(MSG_GET_DATA_ERROR);
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    private void sendSelfAccountMsg(AccountInfo obj) {
        Message msg = mHandler.obtainMessage(102);
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * Invalid or null locations are dropped here, so handleSelfLocationMsg only sees usable
     * coordinates.
     */
    private void sendSelfLocationMsg(LocationData locationData) {
        if (locationData == null || !locationData.isValidLatLng()) {
            Logger.warn(TAG,
                    "sendSelfLocationMsg ->> get invalid location data: " + locationData);
            return;
        }
        Message msg = mHandler.obtainMessage(MSG_GET_SELF_LOCATION);
        msg.obj = locationData;
        mHandler.sendMessage(msg);
    }

    /**
     * Run again from onBackPressed because the custom title is re-inflated there and these views
     * must be looked up again.
     */
    private void setComponentForToolBar() {
        mLocationInfo = findViewById(R.id.touch_layout);
        mLocationInfo.setOnClickListener(mOnClickListener);
        mSearchView = findViewById(R.id.search_view);
        mSearchView.setQueryHint(getString(R.string.text_poi_search));
    }

    /**
     * No markers leaves the camera as it is; one marker zooms on it with a margin value of 16; two
     * or more fit their bounds through animateMapWithBounds.
     */
    private void showAllMarkers() {
        LatLngBounds.Builder builder = mMarkerSet.getLatLngBounds();
        ArrayList<LatLng> latLngList = mMarkerSet.getLatLng();
        int blank = 16;
        if (latLngList.size() < 1) {
            Logger.error(TAG, "showAllMark , got list is null return");
            return;
        }
        Logger.debug(TAG, "showAllMark , got list count: " + latLngList.size());

        if (latLngList.size() == 1) {
            animateMapByUpdate(MapCameraFactory.parseZoomLatlng(latLngList.get(0), blank));
        } else {
            animateMapWithBounds(builder);
        }
    }

    /**
     * Overwrites the shared coordinates with those of the geocoded or located data, so they always
     * match the text shown in the panel.
     */
    private void updateAddressView(LocationData gData) {
        mLatitude = gData.getLatitude();
        mLongitude = gData.getLongitude();
        mAddress = gData.getAddress();
        mAddressName = gData.getPoiAddress();
        updateTextAdds(mAddressName, mAddress);
    }

    /**
     * Any data whose error code is not 1000 leaves the panel and coordinates unchanged.
     */
    private void updateLocationDisp(Message msg) {
        Logger.debug(TAG, "updateLocationDisp ->> begin.");
        LocationData gData = null;
        if (msg.obj instanceof LocationData) {
            gData = (LocationData) msg.obj;
        }
        if (gData == null || gData.getErrorCode() != 1000) {
            Logger.debug(TAG, "updateLocationDisp ->> data incorrect.");
            if (gData != null) {
                Logger.debug(TAG,
                        "updateLocationDisp ->> gdata.getErrorCode(): " + gData.getErrorCode());
            }
            return;
        }
        updateAddressView(gData);
    }

    private void updateMarker(Marker mark) {
        if (mark == null) {
            return;
        }
        // 更新Marker list
        mMarkerSet.updateMark(mark);
    }

    /**
     * Needs the loader's current account for the marker's user name; without it no marker is
     * added. If the options come back null, mSelfMark becomes null and updateMarker skips it.
     */
    private void updateSelfMarker(LatLng latLng) {
        if (mDataLoader == null || mDataLoader.getCurrentAccount() == null) {
            Logger.warn(TAG, "updateSelfMarker ->> get null dataLoader.");
            return;
        }
        AccountInfo accountInfo = mDataLoader.getCurrentAccount();
        LocationData locationData = new LocationData();
        locationData.setUsrName(accountInfo.getUserName());
        locationData.setLatitude(latLng.latitude);
        locationData.setLongitude(latLng.longitude);
        MarkerOptions options = locationData.makeMarkerOption(2);
        if (options == null) {
            mSelfMark = null;
        } else {
            // 更换marker
            mSelfMark = mAMap.addMarker(options);
        }
        updateMarker(mSelfMark);
    }

    private void updateTextAdds(String addtitle, String adds) {
        mTitleView.setText(addtitle);
        mAddressView.setText(adds);
    }

    /**
     * Clears the title text so only the custom title view is shown, and routes the toolbar's up
     * arrow to PoiLocationBackClickListener.
     */
    @Override
    protected void initToolbar() {
        setActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.search_bar_layout_color));
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }
        mToolbar.setNavigationOnClickListener(new PoiLocationBackClickListener(this));
    }

    /**
     * Builds the map page's views and listeners; mLocationInfo, set by setComponentForToolBar
     * here, is needed later by the screen-size helpers.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_poi_location);
        mEditDoneView = findViewById(R.id.base_add);
        mEditDoneView.setVisibility(View.VISIBLE);
        mEditDoneView.setOnClickListener(mOnClickListener);
        ActionBarEx.setCustomTitle(getActionBar(), mToolbar,
                getLayoutInflater().inflate(R.layout.request_address_tilte, null));

        mTitleView = findViewById(R.id.poi_title);
        mTitleView.setText(R.string.location_loading);
        mAddressView = findViewById(R.id.poi_content);

        mNaviButton = findViewById(R.id.navi_poi_button);
        mNaviButton.setOnClickListener(mOnClickListener);
        mNaviButton.setEnabled(true);

        setComponentForToolBar();
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setSubmitButtonEnabled(true);
    }

    /**
     * With an empty back stack the activity closes and the cancel event is reported by mode.
     * Otherwise the search page is popped and the map page's title, toolbar views and done button
     * are restored before the map fragment is resumed directly.
     */
    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed");
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
            if (isEditRuleMode) {
                ReporterUtils.report(322);
            } else {
                ReporterUtils.report(307);
            }
        } else {
            getSupportFragmentManager().popBackStackImmediate();
            if (mPoiLocationFragment != null) {
                // 设置poi界面actionbar标题属性
                ActionBarEx.setCustomTitle(getActionBar(), mToolbar,
                        getLayoutInflater().inflate(R.layout.request_address_tilte, null));
                setComponentForToolBar();
                mEditDoneView.setVisibility(View.VISIBLE);
                mPoiLocationFragment.onResume();
            }
        }
    }

    /**
     * Order matters: initData supplies mode and coordinates, initDataLoader creates mDataLoader
     * used by onResume, and initMapView sets mAMap before initWithPermissionDeny moves the camera.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate ->> begin. savedInstanceState = " + savedInstanceState);
        super.onCreate(savedInstanceState);
        mContext = this;
        initData();
        initDataLoader();
        initMapView();
        if (CommonUtils.isFitNewUi()) {
            getWindow().setStatusBarColor(
                    getResources().getColor(android.R.color.transparent, null));
            getWindow().setNavigationBarColor(
                    getResources().getColor(android.R.color.transparent, null));
        }
        initWithPermissionDeny();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDataLoader != null) {
            mDataLoader.onDestroy();
        }
        // mMapView comes from initMapView, so it is set for any activity that got through
        // onCreate.
        mMapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDataLoader.onPause();
    }

    @Override
    protected void onResume() {
        Logger.debug(TAG, "onResume() begin.");
        super.onResume();
        mDataLoader.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Called by the search page; sets the shared fields and panel text and moves only the camera,
     * leaving mPoiMark where it is. Marks the save as coming from search.
     */
    @Override
    public void onSearchResultClick(String title, String address, double latitude,
            double longitude) {
        mAddressName = title;
        mAddress = address;
        mLatitude = latitude;
        mLongitude = longitude;
        moveMaker2Center(mPoiMark, latitude, longitude, false);
        mTitleView.setText(mAddressName);
        mAddressView.setText(mAddress);
        isFromSearch = true;
    }

    /**
     * Geocode results go through mHandler like loader data rather than touching views in the
     * callback.
     */
    IAMapInstrument.QueryCallback<LocationData> mGeoCallback = new IAMapInstrument.QueryCallback<LocationData>() {
        @Override
        public void onResult(LocationData gData) {
            sendAddressMsg(gData);
        }
    };

    /**
     * 处理标记点位置发生变化时的事件。
     */
    // 标记发生变化事件
    PoiLocationFragment.IMarkerPosChangedListener mMarkerListener = new PoiLocationFragment.IMarkerPosChangedListener() {
        @Override
        public void onMarkerPosChanged(LatLng latLng) {
            // Coordinates are stored at once, so pressing OK before the geocode returns still
            // saves the new point with the old address text.
            mLatitude = latLng.latitude;
            mLongitude = latLng.longitude;
            geoCodeToAddress(mContext, mLatitude, mLongitude);
        }
    };

    LocationLoaderAdapter.IDataListener mLocationCb = new LocationLoaderAdapter.IDataListener() {
        @Override
        public void onError(OptError msg) {
            // 错误信息数据通知
            Logger.debug(TAG, "onError ->> error code: " + msg);
            sendDataErrorMsg(msg);
        }

        /**
         * 返回自己的账号信息
         */
        @Override
        public AccountInfo onGetSelfAccount(AccountInfo info) {
            if (info == null || !info.isValid()) {
                return null;
            }
            sendSelfAccountMsg(info);
            return info;
        }

        @Override
        public LocationData onLocation(LocationData gData) {
            Logger.debug(TAG, "onLocation ->> data: " + (gData != null ? gData.getClass() : ""));
            if (gData == null) {
                return null;
            }
            Message msg = mHandler.obtainMessage(MSG_GET_LOCATION);
            // 拷贝数据
            msg.obj = new LocationData(mContext, gData.getLatitude(), gData.getLongitude(),
                    gData.getUsrName(), gData.getUsrId(), gData.getErrorCode());
            mHandler.sendMessage(msg);
            return null;
        }

        @Override
        public LocationData onSelfLocation(LocationData gData) {
            mSelfLocaData = gData;
            sendSelfLocationMsg(gData);
            sendAddressMsg(gData);
            return gData;
        }

        @Override
        public List<StudentInfo> onGetBindAccount(List<StudentInfo> students) {
            return students;
        }
    };

    /**
     * Built without an explicit Looper, so it uses the looper of the thread creating the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.debug(TAG, "handleMessage ->> get msg: " + msg.what);
            switch (msg.what) {
                case MSG_GET_LOCATION_ADDRESS:
                    updateLocationDisp(msg);
                    break;
                case MSG_GET_SELF_LOCATION:
                    Logger.debug(TAG, "handleMessage ->> get msg MSG_GET_SELF_LOCATION.");
                    handleSelfLocationMsg(msg);
                    // 检查marker显示
                    mHandler.sendEmptyMessage(MSG_GET_CHECK_ALL_MARKERS);
                    break;
                case MSG_GET_CHECK_ALL_MARKERS:
                    Logger.debug(TAG, "handleMessage ->> get msg MSG_GET_CHECK_ALL_MARKERS.");
                    checkAndShowMarkersIfNeed();
                    break;
                case MSG_GET_DATA_ERROR:
                    handleErrorMsg(msg);
                    break;
                default: {
                    Logger.warn(TAG, "get unknow msg: " + msg.what);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * After a bounds fit finishes, moves the camera so that the new centre lies half the info
     * panel height lower on screen. Example with density 3, panel 240 px and centre at y 900:
     * infoHeight 80, onceHeight 300, centerY (40 + 300) * 3 = 1020, 120 px lower.
     */
    private class MyAnimationCancelCallBack extends AnimationCancelCallBack {
        @Override
        public void onFinish() {
            super.onFinish();
            float density = ScreenUtils.getDensity(mContext);
            int infoHeight = (int) (mLocationInfo.getHeight() / density);
            LatLng latLng = mAMap.getCameraPosition().target;
            Point screenPosition = mMapProjection.toScreenLocation(latLng);
            float onceHeight = screenPosition.y / density;
            int centerY = (int) (((infoHeight / 2.0f) + onceHeight) * density);
            Point p = new Point(screenPosition.x, centerY);
            LatLng target = mMapProjection.fromScreenLocation(p);
            animateMapByUpdate(MapCameraFactory.parseLatlng(target));
        }
    }

    /**
     * Callback that does nothing, used where the camera API needs one; subclasses override
     * onFinish to chain a further move.
     */
    private static class AnimationCancelCallBack implements AMap.CancelableCallback {
        @Override
        public void onCancel() {
        }

        @Override
        public void onFinish() {
        }
    }
}
