/*
 * Shows one child device's remote location on an AMap map view and lets the parent request a new
 * fix or open a location-reminder rule. A location arrives from the fragment arguments (coordinate
 * strings or a parcelled LocationData) or through showLocationOnMap, and each is posted to
 * MyHandler so marker and camera work run on that handler's looper. After the marker is placed and
 * the camera animated, reverse geocoding posts an address result back through the same handler.
 * That result is merged into mRemoteLocation and passed to the optional OnGetLocationDataListener.
 * The navigate button is locked while a request is pending, and it is released by handleBtnLockMsg
 * or by a delayed message three minutes later.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.LocationDataDbHelper;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.interfaces.IAMapInstrument;
import com.huawei.parentcontrol.parent.interfaces.IRemoteLocationMapInterface;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.map.AMapInstrument;
import com.huawei.parentcontrol.parent.tools.map.MapCameraFactory;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.ui.activity.MainActivity;
import com.huawei.parentcontrol.parent.ui.activity.RemotePositioningActivity;
import com.huawei.parentcontrol.parent.ui.activity.SettingsRuleActivity;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 远程定位地图界面
 *
 */
public class RemoteLocationMapFragment extends Fragment implements IRemoteLocationMapInterface,
        View.OnClickListener {
    private static final String TAG = "RemoteLocationMapFragment";
    /**
     * Preferences key whose stored string is used as the selected child's user id when opening the
     * reminder rule screen.
     */
    private static final String LAST_SELECTED_ACCOUNT = "my_last_selected_account";
    // 北京的经纬度
    private static final double LAT_OF_BEIJING = 39.924630;
    private static final double LNG_OF_BEIJING = 116.389139;

    /**
     * These message codes are dispatched by MyHandler.handleMessage; MSG_RELEASE_BTN_LOCK_MSG is
     * always sent with a 180000 ms delay.
     */
    private static final int MSG_GET_LOCATION = 100;
    private static final int MSG_GET_LOCATION_ADDRESS = 101;
    private static final int MSG_GET_ERROR = 102;
    private static final int MSG_RELEASE_BTN_LOCK_MSG = 103;

    /**
     * Taken from getContext() in onCreate and used for LocationData construction, reporting and
     * preference reads.
     */
    private Context mContext;

    /**
     * The map view only works if the fragment forwards its onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy calls, as the lifecycle overrides below do.
     */
    private TextureMapView mAMapView;
    private AMap mAMap;
    // 地图图钉位置
    private Marker mMarker;

    /**
     * Read only by handleHistoryLocation as the child uid for the history query.
     */
    private String mUserId = "";

    // 当前远程定位数据，用于调整到界面时关联地图
    private LocationData mRemoteLocation;
    // 传入参数中的经纬度
    private String mLatitude;
    private String mLongitude;
    /**
     * Set only when both coordinate strings parse; otherwise they stay null.
     */
    private Double mLatitudeDouble;
    private Double mLongitudeDouble;
    // 定位按钮是否锁定
    private boolean mBtnLock;
    private HwFloatingActionButton mNaviButton;
    private HwFloatingActionButton mReminderButton;
    /**
     * Created in onCreate, before onCreateView can post the first location message.
     */
    private MyHandler mHandler;
    // 地址回调
    private IAMapInstrument.QueryCallback<LocationData> mGeoCallback
            = new IAMapInstrument.QueryCallback<LocationData>() {
        @Override
        public void onResult(LocationData obj) {
            Message msg = mHandler.obtainMessage(MSG_GET_LOCATION_ADDRESS);
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Optional; when null, address results still update mRemoteLocation but nobody is told.
     */
    private OnGetLocationDataListener mLocationCallback;

    /**
     * 用于回调地址数据
     */
    public interface OnGetLocationDataListener {
        /**
         * Receives mRemoteLocation itself after its address fields were merged, not a separate
         * copy.
         */
        void onGetLocationData(LocationData data);
    }

    /**
     * 地图动画回调，无额外处理
     */
    private static class AnimationCancelCallBack implements AMap.CancelableCallback {
        @Override
        public void onFinish() {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 构造函数
     *
     * @return 本类实例
     */
    public static RemoteLocationMapFragment newInstance() {
        return new RemoteLocationMapFragment();
    }

    /**
     * 构造函数
     *
     * @param studentId 被拉取定位设备对应的userid
     * @param latitude  远程定位返回的纬度
     * @param longitude 远程定位返回的经度
     * @return 本类实例
     */
    public static RemoteLocationMapFragment newInstance(String studentId, String latitude, String longitude) {
        // The strings are stored unparsed; onCreate converts them and decides the initial button
        // lock.
        RemoteLocationMapFragment fragment = new RemoteLocationMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        bundle.putString("longitude", longitude);
        bundle.putString("latitude", latitude);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both key sets are read in onCreate, and if the coordinate keys were also present they would
     * take precedence over intent_location_data.
     */
    public static RemoteLocationMapFragment newInstance(LocationData locationData, AccountInfo accountInfo) {
        RemoteLocationMapFragment fragment = new RemoteLocationMapFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_location_data", locationData);
        bundle.putParcelable("intent_account_info", accountInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate ->> begin.");
        super.onCreate(savedInstanceState);

        mContext = getContext();
        mHandler = new MyHandler(this);

        // 获取传入参数中的经纬度
        Bundle args = getArguments();
        // The button starts locked and is unlocked below only when both coordinate strings parse
        // or a location object is passed.
        // Missing, empty or non-numeric values keep it locked until a location arrives or the
        // timeout fires.
        mBtnLock = true;
        // Example: latitude "31.2" and longitude "abc" throw NumberFormatException, so
        // mRemoteLocation stays null and the lock plus timeout remain.
        if (args != null && args.containsKey("longitude") && args.containsKey("latitude")) {
            mLongitude = args.getString("longitude");
            mLatitude = args.getString("latitude");
            // 经纬度出问题不用报错
            if (!TextUtils.isEmpty(mLongitude) && !TextUtils.isEmpty(mLatitude)) {
                try {
                    mLongitudeDouble = Double.parseDouble(mLongitude);
                    mLatitudeDouble = Double.parseDouble(mLatitude);
                    // Built with no user name or id and error code 0; the address is filled in
                    // later by reverse geocoding.
                    mRemoteLocation = new LocationData(mContext, mLatitudeDouble, mLongitudeDouble,
                            null, null, 0);
                    mBtnLock = false;
                } catch (NumberFormatException excep) {
                    Logger.error(TAG, "onCreate -> NumberFormatException");
                }
            }
        } else if (args != null && args.containsKey("intent_location_data")) {
            mRemoteLocation = args.getParcelable("intent_location_data");
            // A missing or null parcel keeps the button locked.
            mBtnLock = mRemoteLocation == null;
        } else {
            Logger.warn(TAG, "onCreate -> arguments error");
        }
        // 远程定位，3分钟仍未返回则解锁界面按钮
        if (mBtnLock) {
            // 180000 ms is three minutes; MyHandler then calls handleBtnLockMsg(true).
            mHandler.sendEmptyMessageDelayed(MSG_RELEASE_BTN_LOCK_MSG, 180000L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without a container no view or map is created, so mAMapView and mAMap stay null.
        if ((inflater == null) || (container == null)) {
            Logger.error(TAG, "onCreateView -> null para");
            return null;
        }
        Logger.debug(TAG, "onCreateView ->> begin.");

        View contentView = inflater.inflate(R.layout.fragment_remote_location_map, container, false);
        // Order matters: initMaps assigns mAMap, which initMapControls and initRemoteLocation both
        // use.
        initMaps(contentView, savedInstanceState);
        initMapControls();
        // Only queues a message, so the argument location is drawn after this method has returned
        // the view.
        initRemoteLocation();
        return contentView;
    }

    private void initMaps(View contentView, Bundle savedInstanceState) {
        // 获取地图控件引用
        mAMapView = contentView.findViewById(R.id.map);
        mAMapView.onCreate(savedInstanceState);
        mAMap = mAMapView.getMap();
        // 设置导航点击按钮
        mNaviButton = contentView.findViewById(R.id.navigate_button);
        mNaviButton.setOnClickListener(this);
        // Reflects the lock decided in onCreate; the view does not exist yet when that decision is
        // made.
        if (mBtnLock) {
            setNavButtonEnabled(false);
        }
        // 设置地点提醒按钮
        mReminderButton = contentView.findViewById(R.id.location_reminder);
        mReminderButton.setOnClickListener(this);
        // 设置touch监听
        mAMap.setOnMapTouchListener(mOnMapTouchListener);
    }

    private void initMapControls() {
        // 控件设定
        mAMap.getUiSettings().setTiltGesturesEnabled(false);     // 禁用倾斜手势
        mAMap.getUiSettings().setRotateGesturesEnabled(false);  // 禁用旋转手势
        mAMap.getUiSettings().setMyLocationButtonEnabled(false); // 禁用定位按钮
        mAMap.getUiSettings().setZoomControlsEnabled(false);     // 禁用放大缩小手势
        mAMap.getUiSettings().setScaleControlsEnabled(true);     // 设置缩放比例尺
        mAMap.getUiSettings().setCompassEnabled(false);          // 禁用指南针
        mAMap.getUiSettings().setLogoPosition(2);     // 设置logo位置
    }

    private void initRemoteLocation() {
        if (mRemoteLocation != null) {
            showLocationOnMap(mRemoteLocation);
        }
    }

    /**
     * 地图touch监听
     */
    private AMap.OnMapTouchListener mOnMapTouchListener = new AMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
            // Stops ancestor views from taking the touch stream, so pans and zooms reach the map.
            mAMapView.requestDisallowInterceptTouchEvent(true);
        }
    };

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume ->> begin.");
        super.onResume();
        mAMapView.onResume();
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause ->> begin.");
        super.onPause();
        mAMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map state is saved into the same bundle that initMaps later passes to
        // mAMapView.onCreate on recreation.
        mAMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy ->> begin.");
        super.onDestroy();
        mAMapView.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.error(TAG, "onClick -> null view");
            return;
        }
        // Dispatches on view id; only the two floating buttons register this fragment as their
        // listener.
        switch (view.getId()) {
            case R.id.navigate_button:
                onClickNavigationBtn();
                break;
            case R.id.location_reminder:
                Logger.info(TAG, "onClick -> location_reminder");
                onClickLocationReminderBtn();
                break;
            default:
                Logger.debug(TAG, "onClick ->> get unknow view clicked. v:0x"
                        + Integer.toHexString(view.getId()));
                break;
        }
    }

    /**
     * Opens the rule editor with alarmRuleId -1 and the cached child's id and display name, which
     * can both be empty strings.
     */
    private void onClickLocationReminderBtn() {
        Intent intent = new Intent(getActivity(), SettingsRuleActivity.class);
        intent.putExtra("alarmRuleId", -1);
        intent.putExtra("userId", getCachedAccountUid());
        intent.putExtra("userName", getCacheAccountUsrName());
        startActivity(intent);
    }

    private void onClickNavigationBtn() {
        // The report is sent before the network check, so clicks made while offline are still
        // reported.
        ReporterUtils.report(mContext, 128);
        // When offline the click does nothing else: the lock is unchanged and no timeout is
        // scheduled.
        if (!NetworkUtil.isNetworkConnect(getActivity())) {
            return;
        }

        // Only an unlocked button starts a request: it locks, zooms out around the current marker,
        // and asks the host activity to fetch again; with any other host it stays locked until the
        // timeout.
        if (!mBtnLock) {
            mBtnLock = true;
            setNavButtonEnabled(false);
            FragmentActivity activity = getActivity();
            if (activity instanceof RemotePositioningActivity) {
                // 重新获取数据，缩放地图显示中心点位置
                resetMapCenter();
                RemotePositioningActivity rpActivity = (RemotePositioningActivity) activity;
                rpActivity.onLocationClick();
            } else if (activity instanceof MainActivity) {
                // 重新获取数据，缩放地图显示中心点位置
                resetMapCenter();
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.onLocationClick();
            } else {
                Logger.warn(TAG, "onClickNavigationBtn -> unknown activity");
            }
        } else {
            Logger.info(TAG, "clickNavigateBtn, getting the location.");
        }
        // 释放定位锁失败的兜底策略
        mHandler.removeMessages(MSG_RELEASE_BTN_LOCK_MSG);
        mHandler.sendEmptyMessageDelayed(MSG_RELEASE_BTN_LOCK_MSG, 180000L);
    }

    private String getCachedAccountUid() {
        Logger.debug(TAG, "getCachedAccountUid: ");
        return SharedPreferencesUtils.getStringValue(mContext, LAST_SELECTED_ACCOUNT);
    }

    /**
     * Returns the user name of the first cached bound account whose id equals the cached uid, or
     * "" when the uid is empty, the cache is empty or nothing matches.
     */
    private String getCacheAccountUsrName() {
        String currentUid = getCachedAccountUid();
        if (TextUtils.isEmpty(currentUid)) {
            Logger.debug(TAG, "getCachedAccountUname -> current userId null");
            return "";
        }

        List<BindAccountInfo> accountList = AccountLoginClient.getInstance().getBindAccountCache();
        if (accountList == null || accountList.size() == 0) {
            Logger.debug(TAG, "getCachedAccountUname -> current account info null");
            return "";
        }

        for (BindAccountInfo temp : accountList) {
            if (currentUid.equals(temp.getBindUserId())) {
                return temp.getUserName();
            }
        }
        return "";
    }

    /**
     * set navigation button enabled or not
     *
     * @param enabled true to make the button clickable
     */
    private void setNavButtonEnabled(boolean enabled) {
        if (mNaviButton == null) {
            return;
        }
        mNaviButton.setClickable(enabled);
    }

    @Override
    public void showLocationOnMap(LocationData data) {
        if (data != null) {
            Message msg = mHandler.obtainMessage(MSG_GET_LOCATION);
            LocationData tempData = new LocationData(mContext, data.getLatitude(), data.getLongitude(),
                    data.getUsrName(), data.getUsrId(), data.getErrorCode());
            msg.obj = tempData;
            mHandler.sendMessage(msg);
        }
    }

    private void showMapCenter(Double longitude, Double latitude) {
        // 获取当前坐标位置
        LatLng center = new LatLng(latitude, longitude);
        // Centers at zoom 10 without animation; note that the parameters are ordered longitude
        // before latitude.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 10.0f));
    }

    // 将地图移动到该孩子最近一条历史定位记录处
    private void handleHistoryLocation() {
        // The first row returned by the query is taken as the newest record, and the map is shown
        // at zoom 13.
        List<LocationData> history = LocationDataDbHelper.getInstance().queryByChildUid(mUserId);
        if (history != null && history.size() > 0) {
            LatLng latest = new LatLng(history.get(0).getLatitude(), history.get(0).getLongitude());
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latest, 13.0f));
        }
    }

    /**
     * Holds the fragment weakly so a three-minute delayed message does not keep it alive; messages
     * that arrive after collection are dropped with a warning.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<RemoteLocationMapFragment> mRef;

        public MyHandler(RemoteLocationMapFragment parent) {
            mRef = new WeakReference<>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoteLocationMapFragment parent = mRef.get();
            if (parent == null) {
                Logger.warn(TAG, "handleMessage ->> fragment is destroyed.");
                return;
            }
            switch (msg.what) {
                case MSG_GET_LOCATION:
                    parent.handleLocationMsg(msg);
                    break;
                case MSG_GET_LOCATION_ADDRESS:
                    parent.handleOnLocationAddress(msg);
                    break;
                case MSG_GET_ERROR:
                    parent.handleErrorMsg(msg);
                    break;
                case MSG_RELEASE_BTN_LOCK_MSG:
                    parent.handleBtnLockMsg(true);
                    break;
                default:
                    Logger.warn(TAG, "handleMessage ->> get unknow message: " + msg.what);
                    break;
            }
        }
    }

    /**
     * Replaces mRemoteLocation, places the marker, animates to it and then starts reverse
     * geocoding; the button lock is not released here.
     */
    private void handleLocationMsg(Message msg) {
        if (msg == null) {
            return;
        }
        Logger.debug(TAG, "handleLocationMsg ->> begin.");
        // 获取位置点数据
        LocationData data = new LocationData();
        // A message whose obj is not a LocationData falls back to a default-constructed
        // LocationData.
        if (msg.obj instanceof LocationData) {
            data = (LocationData) msg.obj;
        }

        if (data == null) {
            Logger.warn(TAG, "handleLocationMsg ->> get null data.");
            return;
        }
        mRemoteLocation = data;
        // 添加图钉到地图上
        mMarker = addMarkerToMap(data);

        if (mMarker != null) {
            refreshMarker(mMarker);
        }
        geoCodeToAddress(mContext, data.getLatitude(), data.getLongitude());
    }

    private void refreshMarker(Marker marker) {
        Logger.debug(TAG, "refreshMark ->> begin.");
        // Zooms in to level 16 around the marker over a 450 ms animation.
        animateMapByUpdate(MapCameraFactory.parseZoomLatlng(marker.getPosition(), 16.0f));
    }

    private void animateMapByUpdate(CameraUpdate cameraUpdate) {
        mAMap.animateCamera(cameraUpdate, 450L, new AnimationCancelCallBack());
    }

    /**
     * 添加一个图钉到地图上
     *
     * @param data 经纬度
     * @return marker 图钉
     */
    private Marker addMarkerToMap(LocationData data) {
        Logger.debug(TAG, "addMarkerToMap ->> begin.");
        // 初始化位置展示对象,将图钉放到对应位置
        MarkerOptions options = data.makeMarkerOption(1);

        if (options != null) {
            if (mMarker != null) {
                mAMap.clear();
            }
            mMarker = mAMap.addMarker(options);
        }
        // With null options the previous marker, possibly null, is returned unchanged.
        return mMarker;
    }

    private void geoCodeToAddress(Context context, double latitude, double longitude) {
        // Each lookup uses a new AMapInstrument, and its result arrives later as
        // MSG_GET_LOCATION_ADDRESS.
        new AMapInstrument().getReoCode(context, latitude, longitude, mGeoCallback);
    }

    /**
     * Zooms out to level 13 around the current marker and does nothing before a marker exists.
     */
    public void resetMapCenter() {
        if (mMarker != null) {
            animateMapByUpdate(MapCameraFactory.parseZoomLatlng(mMarker.getPosition(), 13.0f));
        }
    }

    /**
     * true clears the lock and makes the button clickable, and false sets both back; the timeout
     * message always passes true.
     */
    public void handleBtnLockMsg(boolean release) {
        if (release) {
            mBtnLock = false;
            setNavButtonEnabled(true);
        } else {
            mBtnLock = true;
            setNavButtonEnabled(false);
        }
    }

    /**
     * Copies only the address fields and error code; latitude and longitude keep the values set in
     * handleLocationMsg.
     */
    private void updateLocationDataAddress(LocationData data) {
        Logger.warn(TAG, "updateLocationDataAddress enter:");
        mRemoteLocation.setAddress(data.getAddress());
        mRemoteLocation.setSimpleAddress(data.getSimpleAddress());
        mRemoteLocation.setPoiAddress(data.getPoiAddress());
        mRemoteLocation.setAoiName(data.getAoiName());
        mRemoteLocation.setCity(data.getCity());
        mRemoteLocation.setErrorCode(data.getErrorCode());
    }

    private void handleOnLocationAddress(Message msg) {
        Logger.debug(TAG, "handleOnLocationAddress ->> begin.");
        // Cast directly, so this relies on every MSG_GET_LOCATION_ADDRESS message carrying a
        // LocationData or null.
        LocationData newData = (LocationData) msg.obj;
        if (newData == null) {
            Logger.warn(TAG, "handleOnLocationAddress ->> get null data.");
            return;
        }
        int errorCode = newData.getErrorCode();
        // Only error code 1000 is merged; any other code leaves the current address untouched and
        // the listener is not called.
        if (errorCode != 1000) {
            Logger.info(TAG, "handleOnLocationAddress ->> error code:" + errorCode);
            return;
        }
        // A result can arrive with no current location; it is then dropped.
        if (mRemoteLocation == null) {
            return;
        }
        updateLocationDataAddress(newData);
        if (mLocationCallback != null) {
            mLocationCallback.onGetLocationData(mRemoteLocation);
        }
    }

    private void handleErrorMsg(Message msg) {
    }

    /**
     * 设置获得地址的回调
     *
     * @param listener 回调参数
     */
    public void setLocationCallback(OnGetLocationDataListener listener) {
        // Replaces any earlier listener, and passing null stops notifications.
        mLocationCallback = listener;
    }

    /**
     * 控制定位点的地点提醒按钮显示/隐藏
     *
     * @param reminderHidden 是否隐藏
     */
    public void setReminderButtonStatus(boolean reminderHidden) {
        if (mReminderButton == null) {
            Logger.warn(TAG, "setReminderButtonStatus -> mReminderButton null");
            return;
        }
        // INVISIBLE hides the button but keeps its layout space; before onCreateView this method
        // only logs a warning.
        if (reminderHidden) {
            mReminderButton.setVisibility(View.INVISIBLE);
        } else {
            mReminderButton.setVisibility(View.VISIBLE);
        }
    }

}
