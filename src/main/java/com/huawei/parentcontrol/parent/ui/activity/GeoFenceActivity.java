/*
 * A parental-control map screen that shows a device's reported position as a marker on an AMap
 * TextureMapView, with the saved geo fences as swipeable cards; selecting a card draws that
 * fence's circle and zooms to fit both circle and position. The presenter created in
 * onCreatePresenter loads data and pushes results back through the IGeoFenceView methods. Editing
 * swaps the cards for an edit overlay and a GeoFenceEditDialog, which registers an
 * IEditFenceDataCallback so map drags and camera moves can read and write the radius. mFenceList
 * is the same list instance the pager adapter reads, so it is changed in place and followed by
 * notifyDataSetChanged.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.help.Tip;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;
import com.huawei.parentcontrol.parent.helper.GeoFenceHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.presenter.GeoFencePresenter;
import com.huawei.parentcontrol.parent.presenter.interfaces.IEventBusPresenter;
import com.huawei.parentcontrol.parent.presenter.interfaces.IGeoFencePresenter;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.map.AMapUtil;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.ui.adapter.GeoFenceViewPagerAdapter;
import com.huawei.parentcontrol.parent.ui.fragment.GeoFenceAddressSearchDialog;
import com.huawei.parentcontrol.parent.ui.fragment.GeoFenceEditDialog;
import com.huawei.parentcontrol.parent.ui.fragment.callback.IEditFenceDataCallback;
import com.huawei.parentcontrol.parent.ui.view.fence.GeoFenceCardViewPager;
import com.huawei.parentcontrol.parent.ui.view.fence.GeoFenceCircleInfo;
import com.huawei.parentcontrol.parent.ui.view.fence.GeoFenceEditInfo;
import com.huawei.parentcontrol.parent.utils.BitmapUtils;
import com.huawei.parentcontrol.parent.utils.MapUtils;
import com.huawei.parentcontrol.parent.utils.UserRole;
import com.huawei.parentcontrol.parent.view.IGeoFenceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 电子围栏界面
 */
public class GeoFenceActivity extends BaseActivity implements IGeoFenceView, View.OnClickListener,
        GeoFenceEditDialog.IEditFenceListener, GeoFenceAddressSearchDialog.ILocationListener {
    private static final String TAG = "GeoFenceActivity";

    /**
     * Card index selected after a full list refresh.
     */
    private static final int FENCE_INDEX = 0;

    /**
     * Sentinel returned by getFenceListIndex when no fence has the requested id.
     */
    private static final int INVALID = -1;

    /**
     * Divisor applied to the pager's end padding to get the gap between cards.
     */
    private static final int HALF = 2;

    /**
     * Message code that re-enables the navigate button once its delay expires.
     */
    private static final int MSG_ENABLE_BUTTON = 100;

    // 无围栏时，定位按钮在定位气泡上面
    private static final int BOTTOM_MARGIN = 140;

    // 有围栏时，定位按钮在卡片上面
    private static final int DP_24 = 24;

    /**
     * Alpha on the 0 to 255 scale applied to tip and error banner backgrounds, so 38 leaves them
     * about 15% opaque.
     */
    private static final int TIP_ALPHA = 38;

    /**
     * Top margin, in dp, given to the navigate button in both of its layouts.
     */
    private static final int DP_16 = 16;

    /**
     * Handed to GeoFenceViewPagerAdapter in initViewPager, so it must never be reassigned;
     * swapping the reference would leave the adapter showing a stale list.
     */
    private ArrayList<GeoFenceInfo.Fence> mFenceList = new ArrayList<>();

    private AMap mAMap;

    private GeoFenceViewPagerAdapter adapter;

    private IGeoFencePresenter mGeoFencePresenter;

    private TextureMapView mAMapView;

    private GeoFenceCardViewPager mViewPager;

    /**
     * Created once in initRemotePosition; showLocation only moves it.
     */
    private Marker mLocationMarker;

    /**
     * Null until the first showLocation call; the info window adapter reads its AOI name and the
     * dialogs are seeded with it.
     */
    private LocationData mLocationData;

    private LinearLayout mGreenAlertTip;

    private TextView mGreenTipMsg;

    private LinearLayout mRedAlertTip;

    private TextView mRedTipMsg;

    /**
     * Fence last touched by the user, set on page selection, on card click and in onOK.
     */
    private GeoFenceInfo.Fence mFence;

    /**
     * Circle for the selected card; its stored center and radius are reused to redraw it after
     * edit mode hides it.
     */
    private GeoFenceCircleInfo mFenceCircle;

    /**
     * Edit overlay; its visibility is what onBackPressed, showLocation and refreshAllFenceCard use
     * to tell whether edit mode is active.
     */
    private GeoFenceEditInfo mFenceEditInfo;

    private ImageView mNewFenceButton;

    private ImageView mNavigationButton;

    /**
     * Null until showLocation runs; new fences are centred here and every zoom-to-fit includes it.
     */
    private LatLng mLocationPos;

    private Context mContext;

    /**
     * Last view inflated by getInfoWindow, returned again by getInfoContents.
     */
    private View mAddressInfoWindow;

    /**
     * Built in onCreate; posts analytics work and carries the delayed button re-enable message.
     */
    private GeoFenceHandler mGeoFenceHandler;

    private LinearLayout mRedAlertTipNew;

    private ConstraintLayout mToSettingView;

    /**
     * Non-null only while an edit dialog is registered; closeEditDialog clears it, which stops the
     * camera and drag listeners from touching the radius.
     */
    private IEditFenceDataCallback mEditFenceDataCallback;

    /**
     * Redraws the overlays on each camera change so they follow the new zoom: the edit marker only
     * while a dialog is registered, using the radius held by the dialog, and the fence circle
     * every time.
     */
    private AMap.OnCameraChangeListener mCameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            if (mEditFenceDataCallback != null) {
                mFenceEditInfo.refreshFenceMarker(mEditFenceDataCallback.getFenceRadius());
            }

            mFenceCircle.refreshFenceCircle();
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
        }
    };

    /**
     * Inflates a fresh view on each getInfoWindow call, filled with the current AOI name;
     * showLocation opens the window only when that name is non-empty.
     */
    private AMap.ImageInfoWindowAdapter mImageInfoWindowAdapter = new AMap.ImageInfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            mAddressInfoWindow = View.inflate(mContext, R.layout.remote_positioning_info_window, null);

            TextView addressText = mAddressInfoWindow.findViewById(R.id.info_address_text);
            addressText.setText(mLocationData.getAoiName());

            return mAddressInfoWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return mAddressInfoWindow;
        }

        @Override
        public long getInfoWindowUpdateTime() {
            return 0;
        }
    };

    /**
     * Lets the user resize the fence being edited by dragging its border marker horizontally.
     */
    private AMap.OnMarkerDragListener mMarkerDragListener = new AMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDragStart(Marker marker) {
        }

        // Radius comes from east-west distance alone: a point at the centre's latitude and the
        // drag longitude is measured from the centre in metres. Drags west of the centre or under
        // 100 m snap to 100 and the minimum border; over 1500 m snaps to 1500 and the maximum
        // border. Latitude is pinned to the centre icon, so the marker only moves sideways.
        // Example: 640 m east gives 640, 1800 m east gives 1500, any point west gives 100.
        @Override
        public void onMarkerDrag(Marker marker) {
            if (marker == null) {
                Logger.error(TAG, "OnMarkerDragListener -> get null marker");
                return;
            }

            int adaptiveRadius;
            double dragPointLon = marker.getPosition().longitude;
            double fenceCenterLon = mFenceEditInfo.getFenceCenterPos().longitude;
            double fenceCenterLat = mFenceEditInfo.getFenceCenterPos().latitude;
            LatLng latLng = new LatLng(fenceCenterLat, dragPointLon);
            int radiusX = (int) AMapUtils.calculateLineDistance(mFenceEditInfo.getFenceCenterPos(), latLng);
            // 1 when the drag point has a smaller longitude than the centre, that is, lies west of
            // it.
            int signX = fenceCenterLon > dragPointLon ? 1 : 0;
            if (radiusX < 100 || signX == 1) {
                adaptiveRadius = 100;
                marker.setPosition(new LatLng(mFenceEditInfo.getFenceCenterIconPos().latitude, mFenceEditInfo.getInitBorderPosMin().longitude));
            } else if (radiusX > 1500) {
                adaptiveRadius = 1500;
                marker.setPosition(new LatLng(mFenceEditInfo.getFenceCenterIconPos().latitude, mFenceEditInfo.getInitBorderPosMax().longitude));
            } else {
                adaptiveRadius = radiusX;
                marker.setPosition(new LatLng(mFenceEditInfo.getFenceCenterIconPos().latitude, dragPointLon));
            }

            // The dialog holds the authoritative radius; the camera listener and onMarkerDragEnd
            // read it back from there.
            if (mEditFenceDataCallback != null) {
                mEditFenceDataCallback.setFenceRadius(adaptiveRadius);
            }
        }

        // After the drag, zooms to fit the edit overlay using the clamped radius stored in the
        // dialog.
        @Override
        public void onMarkerDragEnd(Marker marker) {
            if (mEditFenceDataCallback != null) {
                AMapUtil.zoomEditInfo(mAMap, mFenceEditInfo.getFenceCenterPos(), mEditFenceDataCallback.getFenceRadius());
            }
        }
    };

    private ViewPager.OnPageChangeListener mViewPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        // Ignores out-of-range indexes, then makes the chosen fence current, draws its circle
        // (radius truncated to whole metres) and zooms to fit circle and position.
        @Override
        public void onPageSelected(int i) {
            if (mFenceList == null || mFenceList.size() <= i || i < 0) {
                Logger.error(TAG, "onPageSelected failed. null parameters");
                return;
            }

            mFence = mFenceList.get(i);

            LatLng fenceCenter = new LatLng(mFence.getCenterLatitude(), mFence.getCenterLongitude());
            int fenceRadius = (int) mFence.getFenceRadius();
            mFenceCircle.showFenceCircle(fenceCenter, fenceRadius);
            AMapUtil.zoomCircleAndPos(mAMap, mLocationPos, mFenceCircle);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Seeds the search dialog with the last known location and retains the fragment across
     * configuration changes, placing it in its own container.
     */
    @Override
    public void showLocationSearchDialog() {
        Fragment searchFragment = GeoFenceAddressSearchDialog.newInstance(mLocationData);
        searchFragment.setRetainInstance(true);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fence_search_address_dialog, searchFragment, null);
        fragmentTransaction.commit();
        fragmentTransaction.hide(searchFragment);
    }

    /**
     * Leaves edit mode; the circle hidden by showEditDialog is redrawn from its stored values, or
     * the map recentres on the position when there are no fences.
     */
    @Override
    public void onCancel() {
        closeEditDialog();

        if (mFenceList.isEmpty()) {
            Logger.error(TAG, "onCancel -> FenceList list is empty");
            AMapUtil.refreshMap(mAMap, mLocationPos);
        } else {
            mFenceCircle.showFenceCircle(mFenceCircle.getFenceCircleCenter(), mFenceCircle.getFenceCircleRadius());
            AMapUtil.zoomCircleAndPos(mAMap, mLocationPos, mFenceCircle);
        }
    }

    /**
     * Clears both tips and recentres the map on the reported position.
     */
    @Override
    public void hideFenceInfo() {
        hideTip();
        AMapUtil.resetMapCenter(mAMap, mLocationPos);
    }

    @Override
    public void backToHome() {
        finish();
    }

    /**
     * Replaces the whole list, so fenceList must be non-null. An empty list recentres the map and
     * drops the navigate button to its bottom layout. Otherwise the button moves above the cards
     * and the first card's circle is drawn explicitly, since setCurrentItem does not fire
     * onPageSelected when the pager is already on index 0. Zooming waits until a location is
     * known.
     */
    @Override
    public void refreshAllFenceCard(List<GeoFenceInfo.Fence> fenceList) {
        if (mFenceEditInfo.isVisible()) {
            closeEditDialog();
        }

        refreshAllFenceToList(fenceList);

        if (fenceList.isEmpty()) {
            Logger.error(TAG, "refreshAllFenceCard -> fence list is empty");
            AMapUtil.refreshMap(mAMap, mLocationPos);
            minusButtonHeight();
        } else {
            addButtonHeight();
            GeoFenceInfo.Fence currentFence = fenceList.get(FENCE_INDEX);

            if (currentFence != null) {
                mViewPager.setCurrentItem(FENCE_INDEX);
                LatLng fenceCenter = new LatLng(currentFence.getCenterLatitude(), currentFence.getCenterLongitude());
                int fenceRadius = (int) currentFence.getFenceRadius();
                mFenceCircle.showFenceCircle(fenceCenter, fenceRadius);
            }

            if (mLocationData != null) {
                AMapUtil.zoomCircleAndPos(mAMap, mLocationPos, mFenceCircle);
            }
        }
    }

    /**
     * Swaps in the updated fence at the position of the entry with the same id, so card order is
     * kept; an unknown id changes nothing. Then selects that card, leaves edit mode and shows its
     * circle.
     */
    @Override
    public void refreshCurrentFenceCard(GeoFenceInfo.Fence fence) {
        if (fence == null) {
            Logger.error(TAG, "refreshCurrentFenceCard -> fence is null");
            return;
        }

        int indexList = getFenceListIndex(fence.getFenceId());

        if (indexList == INVALID) {
            Logger.debug(TAG, "indexList is -1");
            return;
        }

        // After removal an index equal to the new size means the old entry was last, so appending
        // restores the same position.
        mFenceList.remove(indexList);
        if (indexList == mFenceList.size()) {
            mFenceList.add(fence);
        } else {
            mFenceList.add(indexList, fence);
        }

        adapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(indexList);
        closeEditDialog();

        if (adapter.getCount() > 0) {
            addButtonHeight();
        }
        LatLng fenceCenter = new LatLng((fence.getCenterLatitude()), (fence.getCenterLongitude()));
        int fenceRadius = (int) (fence.getFenceRadius());
        mFenceCircle.showFenceCircle(fenceCenter, fenceRadius);
        AMapUtil.zoomCircleAndPos(mAMap, mLocationPos, mFenceCircle);
    }

    /**
     * Appends a newly saved fence and selects its card, which is the last one.
     */
    @Override
    public void insertFenceCard(GeoFenceInfo.Fence fence) {
        if (fence == null) {
            Logger.error(TAG, "insertFenceCard -> fence is null");
            return;
        }

        mFenceList.add(fence);

        adapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mFenceList.size() - 1);

        closeEditDialog();

        if (adapter.getCount() > 0) {
            addButtonHeight();
        }
        LatLng fenceCenter = new LatLng(fence.getCenterLatitude(), fence.getCenterLongitude());
        int fenceRadius = (int) (fence.getFenceRadius());
        mFenceCircle.showFenceCircle(fenceCenter, fenceRadius);
        AMapUtil.zoomCircleAndPos(mAMap, mLocationPos, mFenceCircle);
    }

    /**
     * Redraws the edit overlay at its current centre with the new radius, without zooming; skipped
     * until a centre has been set.
     */
    @Override
    public void refreshFenceEditInfoRadius(int radiusInCircle) {
        if (this.mFenceEditInfo.getFenceCenterPos() != null) {
            mFenceEditInfo.refreshFenceEditInfo(this.mFenceEditInfo.getFenceCenterPos(), radiusInCircle);
        }
    }

    /**
     * Zooms only; the overlay itself is not redrawn here.
     */
    @Override
    public void refreshFenceEditInfoAndZoom(int radius) {
        AMapUtil.zoomEditInfo(mAMap, this.mFenceEditInfo.getFenceCenterPos(), radius);
    }

    /**
     * Moves the edit overlay to a new centre and radius, then zooms to fit it.
     */
    @Override
    public void refreshFenceEditInfoCenter(LatLng center, int radius) {
        mFenceEditInfo.refreshFenceEditInfo(center, radius);
        AMapUtil.zoomEditInfo(mAMap, this.mFenceEditInfo.getFenceCenterPos(), radius);
    }

    /**
     * Removes the card with this id and selects its left neighbour, or the new first card when the
     * first was removed. With three cards, deleting index 2 selects 1 and deleting index 0 selects
     * the former second card at 0. An empty list recentres the map and lowers the navigate button.
     */
    @Override
    public void deleteFenceCard(String fenceId) {
        if (TextUtils.isEmpty(fenceId)) {
            Logger.error(TAG, "deleteFenceCard -> fence id is null");
            return;
        }

        int indexSubstitution;
        int indexList = getFenceListIndex(fenceId);
        if (indexList == INVALID) {
            Logger.debug(TAG, "deleteFenceCard -> fenceId is invalid");
            return;
        }

        mFenceList.remove(indexList);

        if (indexList > 0) {
            indexSubstitution = indexList - 1;
        } else {
            indexSubstitution = indexList;
        }

        adapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(indexSubstitution);
        closeEditDialog();

        if (mFenceList.isEmpty()) {
            Logger.error(TAG, "deleteFenceCard -> fence list is empty");
            AMapUtil.refreshMap(mAMap, mLocationPos);
            minusButtonHeight();
        } else {
            LatLng fenceCenter = new LatLng(mFenceList.get(indexSubstitution).getCenterLatitude(),
                    mFenceList.get(indexSubstitution).getCenterLongitude());
            int fenceRadius = (int) mFenceList.get(indexSubstitution).getFenceRadius();
            mFenceCircle.showFenceCircle(fenceCenter, fenceRadius);
            AMapUtil.zoomCircleAndPos(mAMap, mLocationPos, mFenceCircle);
        }
    }

    @Override
    public void showNewFenceButton() {
        mNewFenceButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNewFenceButton() {
        mNewFenceButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the red tip and re-inflates the green tip layout on each call, so initGreenTipView
     * must run again to bind the new message view; the old one went with removeAllViews. msgId is
     * a format string filled with content.
     */
    @Override
    public void showInfoTip(int msgId, String content) {
        mRedAlertTip.setVisibility(View.GONE);
        mGreenAlertTip.removeAllViews();
        mGreenAlertTip.addView(View.inflate(mContext, R.layout.alert_tip_green, null));
        initGreenTipView();
        String msg = mContext.getString(msgId, content);
        mGreenTipMsg.setText(msg);
        mGreenAlertTip.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of showInfoTip for the red warning tip, hiding the green one first.
     */
    @Override
    public void showWarningTip(int msgId, String content) {
        mGreenAlertTip.setVisibility(View.GONE);
        mRedAlertTip.removeAllViews();
        mRedAlertTip.addView(View.inflate(mContext, R.layout.alert_tip_red, null));
        initRedTipView();
        String msg = mContext.getString(msgId, content);
        mRedTipMsg.setText(msg);
        mRedAlertTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTip() {
        mGreenAlertTip.setVisibility(View.GONE);
        mRedAlertTip.setVisibility(View.GONE);
    }

    /**
     * Stores the position, moves the marker and re-enables the navigate button; a null location
     * changes nothing. Outside edit mode the map recentres when there are no fences, or otherwise
     * redraws the stored circle and zooms to fit it with the new position. In edit mode the view
     * is left as the user set it.
     */
    @Override
    public void showLocation(LocationData locationData) {
        if (locationData == null) {
            Logger.error(TAG, "showLocation -> locationData is empty");
            return;
        }

        mLocationData = locationData;
        mLocationPos = new LatLng(locationData.getLatitude(), locationData.getLongitude());

        mLocationMarker.setPosition(mLocationPos);

        if (!TextUtils.isEmpty(locationData.getAoiName())) {
            mLocationMarker.showInfoWindow();
        }

        enableMapButton();

        if (!mFenceEditInfo.isVisible()) {
            Logger.debug(TAG, "Edit fence information is invisible.");
            if (mFenceList.isEmpty()) {
                AMapUtil.refreshMap(mAMap, mLocationPos);
            } else {
                int index = mViewPager.getCurrentItem();
                GeoFenceInfo.Fence fence = null;

                // The pager index is checked because it can briefly exceed the list after
                // removals.
                if (index >= 0 && index < mFenceList.size()) {
                    fence = mFenceList.get(mViewPager.getCurrentItem());
                }

                if (fence != null) {
                    mFenceCircle.showFenceCircle(mFenceCircle.getFenceCircleCenter(), mFenceCircle.getFenceCircleRadius());
                    AMapUtil.zoomCircleAndPos(mAMap, mLocationPos, mFenceCircle);
                }
            }
        }
    }

    /**
     * Forwards a chosen search suggestion to the edit dialog if one occupies its container.
     */
    @Override
    public void updateLocation(Tip address) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fence_edit_dialog);

        if (fragment instanceof GeoFenceEditDialog) {
            ((GeoFenceEditDialog) fragment).updateLocation(address);
        }
    }

    /**
     * Returns the live list shared with the adapter, not a copy.
     */
    @Override
    public List<GeoFenceInfo.Fence> getFenceList() {
        return mFenceList;
    }

    /**
     * The new-fence button checks the account role before opening an empty edit dialog; the
     * navigate button requests a fresh location.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            Logger.error(TAG, "onClick -> null view");
            return;
        }

        switch (v.getId()) {
            case R.id.new_fence_button:
                clearEditDialogByRole();
                break;
            case R.id.navigate_button:
                onClickNavigateButton();
                break;
            default:
                Logger.debug(TAG, "onClick ->> get unknow view clicked. v:0x" + Integer.toHexString(v.getId()));
                break;
        }
    }

    /**
     * Closes the innermost open layer first: a resumed search dialog, then edit mode, and only
     * then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fence_search_address_dialog);
        if (fragment != null && fragment.isResumed()) {
            closeSearchDialog();
        } else if (mFenceEditInfo.isVisible()) {
            closeEditDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * initView and its helpers read mContext and post to mGeoFenceHandler, so both must be set
     * before initView runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate ->> begin.");
        mContext = this;

        mGeoFenceHandler = new GeoFenceHandler(this);

        super.onCreate(savedInstanceState);
    }

    /**
     * The map view must receive the activity lifecycle calls, as the AMap SDK requires.
     */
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
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy ->> begin.");
        super.onDestroy();
        mAMapView.onDestroy();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Called by the edit dialog to hand over its callback; it stays until closeEditDialog clears
     * it.
     */
    @Override
    public void register(IEditFenceDataCallback callback) {
        mEditFenceDataCallback = callback;
    }

    /**
     * Order matters: initMaps creates mAMap, which the controls, overlays and marker need, and
     * initData runs last because it disables the navigate button bound by initMapButton.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_geo_fence);

        initMaps();
        initMapControls();
        initMapButton();
        initFence();
        initRemotePosition();
        initViewPager();
        initData();
    }

    /**
     * 当网络异常时 需初始化的view
     */
    @Override
    protected void initNetErrorView() {
        // Binds the tip and error views, then shows the offline banner at once when there is no
        // connection.
        initGreenTipView();
        initRedTipView();
        initErrorView();

        if (!NetworkUtil.isNetworkConnect(this)) {
            showNetError();
        }
    }

    /**
     * 当网络重新连接时 需重新初始化部分view
     * @param isConnect 是否连接
     */
    @Override
    protected void onNetworkChange(boolean isConnect) {
        // Views are rebound on each change before the banner is shown or hidden.
        initGreenTipView();
        initRedTipView();
        initErrorView();

        if (isConnect) {
            mRedAlertTipNew.setVisibility(View.GONE);
        } else {
            showNetError();
        }
    }

    /**
     * Asks the presenter to delete the fence on the current card; the list is not changed here,
     * since deleteFenceCard does that.
     */
    @Override
    public void onDelete() {
        int index = mViewPager.getCurrentItem();
        if (mGeoFencePresenter != null && !mFenceList.isEmpty() && index >= 0 && index < mFenceList.size()) {
            mGeoFencePresenter.deleteFence(mFenceList.get(index).getFenceId());
        }
    }

    /**
     * Does nothing while offline; otherwise records the fence and asks the presenter to save it.
     */
    @Override
    public void onOK(GeoFenceInfo.Fence fence) {
        if (!NetworkUtil.isNetworkConnect(this)) {
            return;
        }

        if (mGeoFencePresenter != null) {
            mFence = fence;
            mGeoFencePresenter.saveFence(fence);
        }
    }

    /**
     * Kept in a field because initMaps, initData and the dialog callbacks call into it directly.
     */
    @Override
    protected IEventBusPresenter onCreatePresenter() {
        mGeoFencePresenter = new GeoFencePresenter(this);
        return mGeoFencePresenter;
    }

    /**
     * Removes any edit or search dialog restored by the fragment manager, so the recreated screen
     * starts in card view; mEditFenceDataCallback and the edit overlay are not restored with them.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        FragmentManager manager = getSupportFragmentManager();
        Fragment editFragment = manager.findFragmentById(R.id.fence_edit_dialog);
        Fragment searchFragment = manager.findFragmentById(R.id.fence_search_address_dialog);

        if (editFragment != null) {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.remove(editFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        if (searchFragment != null) {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.remove(searchFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Looks up the role of the cached user id; the dialog opens in child mode only when the role
     * name is "child", and not at all when no role comes back.
     */
    private void clearEditDialogByRole() {
        UserRole.getUserRole(AccountLoginClient.getInstance().getCacheUserId(), userRole -> {
            if (userRole == null) {
                Logger.error(TAG, "getUserRole -> get null userRole");
                return;
            }

            boolean isChildDevice = "child".equals(userRole.getRoleName());
            showEditDialog(null, isChildDevice);
        });
    }

    /**
     * Holds the activity weakly so a queued three-minute message does not keep a finished activity
     * alive; once it is collected, messages are dropped.
     */
    private static class GeoFenceHandler extends Handler {
        private final WeakReference<GeoFenceActivity> mActivity;

        GeoFenceHandler(GeoFenceActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GeoFenceActivity activity = mActivity.get();
            if (activity == null) {
                Logger.warn(TAG, "handleMessage ->> activity is destroyed.");
                return;
            }

            if (msg.what == MSG_ENABLE_BUTTON) {
                activity.enableMapButton();
            }
        }
    }

    /**
     * The card gap is half the pager's end padding, so 48 px of padding gives 24 px. Card clicks
     * open the edit dialog for that fence with isChildDevice set to false.
     */
    private void initViewPager() {
        mViewPager = findViewById(R.id.fence_viewpager);
        mViewPager.setPageMargin(mViewPager.getPaddingEnd() / HALF);
        adapter = new GeoFenceViewPagerAdapter(mFenceList, mContext);
        adapter.setConsumer(fence -> {
            mFence = fence;
            showEditDialog(mFence, false);
        });
        mViewPager.setAdapter(adapter);
        mViewPager.setClickable(true);
        mViewPager.addOnPageChangeListener(mViewPagerChangeListener);
    }

    /**
     * Rebinds the green tip views and reapplies the background alpha, which showInfoTip needs
     * after each re-inflation.
     */
    private void initGreenTipView() {
        ((RelativeLayout) findViewById(R.id.alert_green))
                .getBackground().setAlpha(TIP_ALPHA);
        mGreenAlertTip = findViewById(R.id.alert_tip_green);
        mGreenTipMsg = mGreenAlertTip.findViewById(R.id.alert_msg);
    }

    private void initRedTipView() {
        ((RelativeLayout) findViewById(R.id.alert_red))
                .getBackground().setAlpha(TIP_ALPHA);
        mRedAlertTip = findViewById(R.id.alert_tip_red);
        mRedTipMsg = mRedAlertTip.findViewById(R.id.alert_msg);
    }

    private void initErrorView() {
        ((RelativeLayout) findViewById(R.id.net_error_layout))
                .getBackground().setAlpha(TIP_ALPHA);

        mRedAlertTipNew = findViewById(R.id.alert_tip_red_new);
        mToSettingView = findViewById(R.id.constraint_layout);
    }

    /**
     * The map view gets onCreate(null) rather than the activity bundle. It centres on the
     * presenter's cached location when one exists, before any live fix arrives.
     */
    private void initMaps() {
        mAMapView = findViewById(R.id.map);
        mAMapView.onCreate(null);
        mAMap = mAMapView.getMap();

        LocationData lastLocation = mGeoFencePresenter.queryCacheLocation();
        if (lastLocation != null) {
            LatLng last = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            AMapUtil.refreshMap(mAMap, last);
        }

        mAMap.setOnMarkerDragListener(mMarkerDragListener);
        mAMap.setOnCameraChangeListener(mCameraChangeListener);
    }

    /**
     * Disables tilt, rotate, compass and the built-in location and zoom buttons; the scale bar
     * stays on and the logo sits bottom right.
     */
    private void initMapControls() {
        mAMap.getUiSettings().setTiltGesturesEnabled(false);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setScaleControlsEnabled(true);
        mAMap.getUiSettings().setCompassEnabled(false);
        mAMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
    }

    private void initMapButton() {
        mNewFenceButton = findViewById(R.id.new_fence_button);
        mNewFenceButton.setOnClickListener(this);

        mNavigationButton = findViewById(R.id.navigate_button);
        mNavigationButton.setOnClickListener(this);
    }

    /**
     * Both overlays draw on mAMap, so this must run after initMaps.
     */
    private void initFence() {
        mFence = new GeoFenceInfo.Fence();
        mFenceCircle = new GeoFenceCircleInfo(mAMap);
        mFenceEditInfo = new GeoFenceEditInfo(mAMap);
    }

    /**
     * Clicking the position's info window opens an external map app at that point, logging when no
     * app can handle it.
     */
    private void initRemotePosition() {
        mLocationMarker = mAMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory
                .fromBitmap(BitmapUtils.getBitmapByVector(mContext, R.drawable.ic_current_position))));

        mAMap.setInfoWindowAdapter(mImageInfoWindowAdapter);
        mAMap.setOnInfoWindowClickListener(marker -> {
            // 埋点
            mGeoFenceHandler.post(GeoFenceHelper::reportThirdPartyMapLocation);

            LatLng position = marker.getPosition();
            // gcjToWgs takes longitude then latitude and returns them in that order, so the geo
            // URI reads index 1 then 0 to get the latitude,longitude order it needs.
            double[] gpsPoint = MapUtils.gcjToWgs(position.longitude, position.latitude);
            Uri geoUri = Uri.parse("geo:" + gpsPoint[1] + "," + gpsPoint[0]);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
            try {
                mContext.startActivity(mapIntent);
            } catch (ActivityNotFoundException e) {
                Logger.error(TAG, "GeoFenceActivity fail start URI");
            }
        });
    }

    /**
     * Recentres on the last known position, disables the button and requests a fresh location. The
     * button comes back on when showLocation runs or after 3 * 60 * 1000 = 180000 ms;
     * removeMessages first means each click restarts a single timer.
     */
    private void onClickNavigateButton() {
        AMapUtil.resetMapCenter(mAMap, mLocationPos);
        mGeoFenceHandler.removeMessages(MSG_ENABLE_BUTTON);
        mGeoFenceHandler.sendEmptyMessageDelayed(MSG_ENABLE_BUTTON, 3 * 60 * 1000);
        mGeoFencePresenter.requestLocation();
        mNavigationButton.setEnabled(false);
    }

    /**
     * A null fence starts a new fence at the reported position with a 100 m radius, the minimum
     * the drag listener allows; otherwise the existing fence's geometry is shown. The cards and
     * circle are hidden while the edit overlay is shown.
     */
    private void showEditDialog(GeoFenceInfo.Fence fence, boolean isChildDevice) {
        if (fence == null) {
            Logger.error(TAG, "showEditDialog -> fence is null");
            mFenceEditInfo.refreshFenceEditInfo(mLocationPos, 100);
            AMapUtil.zoomEditInfo(mAMap, mFenceEditInfo.getFenceCenterPos(), mFenceEditInfo.getEditInfoRadius());
        } else {
            refreshFenceEditMarker(fence);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment editDialog = GeoFenceEditDialog.newInstance(isChildDevice, fence, mLocationData);
        fragmentTransaction.replace(R.id.fence_edit_dialog, editDialog, null);
        fragmentTransaction.commit();

        mViewPager.setVisibility(View.INVISIBLE);
        mFenceCircle.hideFenceCircle();
        mFenceEditInfo.setFenceEditInfoVisible(true);
    }

    /**
     * Places the edit overlay on a saved fence, truncating its radius to whole metres for the
     * marker.
     */
    private void refreshFenceEditMarker(GeoFenceInfo.Fence fence) {
        LatLng center = new LatLng(fence.getCenterLatitude(), fence.getCenterLongitude());
        mFenceEditInfo.refreshFenceEditInfo(center, (int) fence.getFenceRadius());
        AMapUtil.zoomEditInfo(mAMap, mFenceEditInfo.getFenceCenterPos(), fence.getFenceRadius());
    }

    /**
     * The dialog is closed and the search dialog dismissed only when a callback is registered. The
     * callback is cleared and the cards restored every time. The circle is not redrawn here; each
     * caller does that.
     */
    private void closeEditDialog() {
        if (mEditFenceDataCallback != null) {
            mEditFenceDataCallback.closeDialog();
            closeSearchDialog();
        }

        mEditFenceDataCallback = null;

        mViewPager.setVisibility(View.VISIBLE);

        mFenceEditInfo.setFenceEditInfoVisible(false);
    }

    /**
     * Dismisses the search dialog if it is in its container.
     */
    private void closeSearchDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fence_search_address_dialog);

        if (fragment instanceof GeoFenceAddressSearchDialog) {
            ((GeoFenceAddressSearchDialog) fragment).dismiss();
        }
    }

    /**
     * Places the navigate button above the cards, 24 dp from the bottom and end edges.
     */
    private void addButtonHeight() {
        RelativeLayout.LayoutParams newButtonLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        newButtonLayoutParams.addRule(RelativeLayout.ABOVE, R.id.fence_viewpager);
        newButtonLayoutParams.setMargins(0, BitmapUtils.dpToInt(mContext, DP_16),
                0, BitmapUtils.dpToInt(mContext, DP_24));
        newButtonLayoutParams.setMarginEnd(BitmapUtils.dpToInt(mContext, DP_24));
        mNavigationButton.setLayoutParams(newButtonLayoutParams);
    }

    /**
     * Without cards, pins the navigate button to the parent bottom with a 140 dp margin.
     */
    private void minusButtonHeight() {
        RelativeLayout.LayoutParams newButtonLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        newButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        newButtonLayoutParams.setMargins(0, BitmapUtils.dpToInt(mContext, DP_16),
                0, BitmapUtils.dpToInt(mContext, BOTTOM_MARGIN));
        newButtonLayoutParams.setMarginEnd(BitmapUtils.dpToInt(mContext, DP_24));
        mNavigationButton.setLayoutParams(newButtonLayoutParams);
    }

    /**
     * Keeps the navigate button disabled until the first location or a three-minute timeout; with
     * no presenter nothing is loaded and the button keeps its state.
     */
    private void initData() {
        if (mGeoFencePresenter != null) {
            mNavigationButton.setEnabled(false);
            mGeoFencePresenter.initData();
            mGeoFenceHandler.sendEmptyMessageDelayed(MSG_ENABLE_BUTTON, 3 * 60 * 1000);
        }
    }

    /**
     * Reached from showLocation and from the handler's delayed message.
     */
    private void enableMapButton() {
        mNavigationButton.setEnabled(true);
    }

    /**
     * Clears and refills in place so the adapter's shared reference stays valid.
     */
    private void refreshAllFenceToList(List<GeoFenceInfo.Fence> fenceList) {
        mFenceList.clear();
        mFenceList.addAll(fenceList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear search returning the first matching index; fenceID must be non-null because equals is
     * called on it.
     */
    private int getFenceListIndex(String fenceID) {
        for (int i = 0; i < mFenceList.size(); i++) {
            if (fenceID.equals(mFenceList.get(i).getFenceId())) {
                return i;
            }
        }
        return INVALID;
    }

    /**
     * Hides both tips, shows the offline banner and makes its settings area open system settings.
     */
    private void showNetError() {
        hideTip();
        mRedAlertTipNew.setVisibility(View.VISIBLE);
        mToSettingView.setOnClickListener(v -> jumpSettings());
    }

    private void jumpSettings() {
        // 跳转到系统设置界面
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }
}
