/*
 * Shows where a selected family member was located, with a map fragment, address text and a hidden
 * alert-rule fragment in a bottom sheet. The member is identified by a uid cached in shared
 * preferences under LAST_SELECTED_ACCOUNT. initView finds the views and then builds the bottom
 * sheet, the map and the rules, in that order. A cached location, when found, seeds the map;
 * otherwise the map starts empty and mPresenter is asked for a fresh location. The presenter calls
 * back through IRemotePositioningView: refreshFragment redraws from the database, and
 * updateTimeOutAddress also shows the failure banner. The map fragment's location callback fills
 * the address texts.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.LocationDataDbHelper;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.eventbus.EventBusPresenter;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.presenter.RemotePositioningPresenter;
import com.huawei.parentcontrol.parent.tools.BottomSheetManager;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.ui.fragment.AlertRuleDplayFragment;
import com.huawei.parentcontrol.parent.ui.fragment.RemoteLocationMapFragment;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TimeUtils;
import com.huawei.parentcontrol.parent.view.IRemotePositioningView;
import com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet;

import java.util.List;

public class RemotePositioningActivity extends BaseActivity implements IRemotePositioningView {
    private static final String TAG = "RemotePositioningActivity";
    /**
     * Preferences key for the uid of the member last chosen; read on every lookup rather than
     * cached in a field.
     */
    private static final String LAST_SELECTED_ACCOUNT = "my_last_selected_account";
    private RemoteLocationMapFragment mMapFragment;
    private AlertRuleDplayFragment mAlertRuleDplayFragment;
    private HwBottomSheet mHwBottomSheet;
    private RemotePositioningPresenter mPresenter;
    private TextView mAddress;
    private TextView mDetailAddress;
    private TextView mLastLocationTimeView;
    private LinearLayout mDragContentParent;
    private BottomSheetManager mBottomSheetManager;
    private LinearLayout mLocationFailLayout;
    private Context mContext;

    private String getCachedAccountUid() {
        Logger.debug(TAG, "getCachedAccountUid enter");
        return SharedPreferencesUtils.getStringValue(mContext, LAST_SELECTED_ACCOUNT);
    }

    private void initBottomSheet() {
        mHwBottomSheet = findViewById(R.id.hwbottomsheet);
        mDragContentParent = findViewById(R.id.ll_dragcontent_parent);

        // init bottomsheet
        mBottomSheetManager = new BottomSheetManager(mBaseLayout,
                mHwBottomSheet, mDragContentParent, mContext);
        // Built before initRuleData, which hands mBottomSheetManager to the rule fragment.
        mBottomSheetManager.addListener();
    }

    private void initLocationView() {
        Logger.debug(TAG, "initLocationView enter");
        initMapFragment();
        // Reverse-geocoded address data arrives through this callback and is copied into the two
        // address views.
        mMapFragment.setLocationCallback(new RemoteLocationMapFragment.OnGetLocationDataListener() {
            @Override
            public void onGetLocationData(LocationData locationData) {
                updateAddress(locationData);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.map_fragment_layout, mMapFragment);
        transaction.commit();
    }

    private void initMapFragment() {
        LocationDataDbHelper locationDataDbHelper = LocationDataDbHelper.getInstance();
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        String uid = getCachedAccountUid();

        // The fallback paths below all create an empty map fragment and call
        // requestMembersLocation(uid, 1). This one runs even when uid is empty. mPresenter must
        // already exist here.
        if (accountInfo == null || locationDataDbHelper == null || TextUtils.isEmpty(uid)) {
            Logger.error(TAG, "initMapFragment -> para null");
            mMapFragment = RemoteLocationMapFragment.newInstance();
            mPresenter.requestMembersLocation(uid, 1);
            return;
        }

        // Rows are queried by the logged-in user's id and the cached member uid. Only the first
        // returned row is used.
        List<LocationData> locationDataList = locationDataDbHelper
                .queryByUid(AccountLoginClient.getInstance().getAccountInfo() != null
                        ? AccountLoginClient.getInstance().getAccountInfo().getUserId()
                        : "", uid);
        if (locationDataList != null && locationDataList.size() > 0) {
            String latitude = String.valueOf(locationDataList.get(0).getLatitude());
            String longitude = String.valueOf(locationDataList.get(0).getLongitude());
            long timeStamp = locationDataList.get(0).getTimeStamp();
            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                // With a cached point, the stored time is shown and the map opens on it; no new
                // request is sent from here.
                mLastLocationTimeView.setVisibility(View.VISIBLE);
                mLastLocationTimeView.setText(TimeUtils.getLocationTimeString(timeStamp));
                mMapFragment = RemoteLocationMapFragment.newInstance(uid, latitude, longitude);
                return;
            }
            Logger.debug(TAG, "get location data empty");
            mMapFragment = RemoteLocationMapFragment.newInstance();
            mPresenter.requestMembersLocation(uid, 1);
            return;
        }
        Logger.debug(TAG, "initMapFragment -> empty locationDataList");
        mMapFragment = RemoteLocationMapFragment.newInstance();
        mPresenter.requestMembersLocation(uid, 1);
    }

    private void initRuleData() {
        mAlertRuleDplayFragment = AlertRuleDplayFragment.newInstance(mBottomSheetManager);
        mAlertRuleDplayFragment.setUserId(getCachedAccountUid()); // 从缓存获取当前关联账户id
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace, then a separate hide transaction, so the rule fragment is attached but starts
        // hidden.
        transaction.replace(R.id.alert_detail_rule_fragment, mAlertRuleDplayFragment, null);
        transaction.commit();

        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        fragTransaction.hide(mAlertRuleDplayFragment);
        fragTransaction.commit();
    }

    /**
     * updateAddress 更新简要地址和详细地址
     *
     * @param locationData 地址信息
     */
    private void updateAddress(LocationData locationData) {
        // locationData must be non-null; both callers pass a built or delivered object.
        mAddress.setText(locationData.getSimpleAddress());
        mDetailAddress.setText(locationData.getAddress());
    }

    @Override
    protected EventBusPresenter onCreatePresenter() {
        mPresenter = new RemotePositioningPresenter(this);
        return mPresenter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that mContext is already set if methods that read it, such
        // as getCachedAccountUid and initBottomSheet, run during base-class creation.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        Logger.info(TAG, "init RemotePositioningActivity View");
        setContentView(R.layout.remote_positioning_details);
        // The four views must be found before initLocationView, since initMapFragment may set
        // mLastLocationTimeView.
        setToolbarVisable(true);

        // 初始化UI控件
        mAddress = findViewById(R.id.simple_address_text);
        mDetailAddress = findViewById(R.id.detail_address_text);
        mLocationFailLayout = findViewById(R.id.location_fail);
        mLastLocationTimeView = findViewById(R.id.location_time);

        initBottomSheet(); // 底部抽屉菜单

        initLocationView(); // 地图模块

        initRuleData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReporterUtils.report(301);
    }

    /**
     * onLocationClick  单击刷新位置
     */
    public void onLocationClick() {
        // Sends the request first, then puts the screen in a loading state: failure banner and
        // time hidden, and placeholder texts shown until the callback delivers a real address.
        mPresenter.requestMembersLocation(getCachedAccountUid(), 1);
        mLocationFailLayout.setVisibility(View.GONE);
        mLastLocationTimeView.setVisibility(View.GONE);
        mAddress.setVisibility(View.VISIBLE);
        mDetailAddress.setTextColor(mContext
                .getColor(R.color.textColorSecondary));
        LocationData location = new LocationData();
        location.setSimpleAddress(getResources().getString(R.string.simple_address));
        location.setAddress(getResources().getString(R.string.statue_address_loading));
        updateAddress(location);
    }

    /**
     * 刷新地图数据和时间
     */
    @Override
    public void refreshFragment() {
        // Returns without changing the UI when there is no account or no stored row. The failure
        // banner and time view then keep their current visibility.
        AccountInfo info = AccountLoginClient.getInstance().getAccountInfo();
        if (info == null) {
            Logger.info(TAG, "refreshFragment -> account info null");
            return;
        }
        String account = info.getUserId();
        String uid = getCachedAccountUid();
        List<LocationData> locationDataList =
                LocationDataDbHelper.getInstance().queryByUid(account, uid);
        if (locationDataList == null || locationDataList.size() <= 0) {
            Logger.debug(TAG, "refreshFragment -> empty locationDataList");
            return;
        }
        Logger.info(TAG, "refresh fragment");
        // Only latitude and longitude are carried over; the address fields are null and the last
        // argument is 0, so the map shows the point while the address comes later through the
        // location callback.
        LocationData location =
                new LocationData(mContext, locationDataList.get(0).getLatitude(),
                        locationDataList.get(0).getLongitude(), null, null, 0);
        mLastLocationTimeView.setVisibility(View.VISIBLE);
        mLastLocationTimeView.setText(TimeUtils.getLocationTimeString(locationDataList.get(0).getTimeStamp()));
        mLocationFailLayout.setVisibility(View.GONE);
        // Calls handleBtnLockMsg(true) before showLocationOnMap draws the point.
        mMapFragment.handleBtnLockMsg(true);
        mMapFragment.showLocationOnMap(location);
    }

    /**
     * setReminderButtonStatus 设置泡泡框显示状态
     *
     * @param showTag 显示状态
     */
    public void setReminderButtonStatus(boolean showTag) {
        // The map fragment is created only in initView, so calls made before that are logged and
        // ignored.
        if (mMapFragment == null) {
            Logger.warn(TAG, "setReminderButtonStatus -> mMapFragment null");
            return;
        }
        mMapFragment.setReminderButtonStatus(showTag);
    }

    /**
     * 查询定位地址超时时调用该方法
     */
    @Override
    public void updateTimeOutAddress() {
        // refreshFragment may hide the failure layout, so it is shown again afterwards to stay
        // visible on timeout.
        refreshFragment();
        mLocationFailLayout.setVisibility(View.VISIBLE);
    }
}
