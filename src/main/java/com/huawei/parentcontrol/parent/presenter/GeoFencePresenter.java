/*
 * Runs the geo-fence screen for one family member: it loads that member's fences from the
 * database, resolves the member's current location from the cache or by remote requests, and tells
 * the view whether the member is inside any fence. mFenceMap holds the fences on screen keyed by
 * fence id, mLocationData holds the latest resolved location, and mUpdateTaskCount counts pending
 * conversions of data-version-1 fences. refreshFenceList draws nothing until that count is back to
 * zero and a location exists. Saving, deleting or converting fences rebuilds the strategy from the
 * stored list and sends it by role. Event-bus events from other screens trigger reloads, and
 * initData starts the whole flow.
 */
package com.huawei.parentcontrol.parent.presenter;

import androidx.core.util.Consumer;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.BindAccountDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.GeoFenceDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.LocationDataDbHelper;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.ChildGeoFencePdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.EldersGeoFencePdu;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.DetailPositionEvent;
import com.huawei.parentcontrol.parent.eventmanager.GeoFenceListEvent;
import com.huawei.parentcontrol.parent.eventmanager.RemotePositioningEvent;
import com.huawei.parentcontrol.parent.eventmanager.StudentAccountInfoEvent;
import com.huawei.parentcontrol.parent.helper.AlertAlarmHelper;
import com.huawei.parentcontrol.parent.helper.GeoFenceHelper;
import com.huawei.parentcontrol.parent.interfaces.IAMapInstrument;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.LocationRequestClient;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.presenter.interfaces.IGeoFencePresenter;
import com.huawei.parentcontrol.parent.task.CallbackTasker;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.map.AMapInstrument;
import com.huawei.parentcontrol.parent.utils.CollectionUtil;
import com.huawei.parentcontrol.parent.utils.GlobalLock;
import com.huawei.parentcontrol.parent.utils.MapUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;
import com.huawei.parentcontrol.parent.utils.UserRole;
import com.huawei.parentcontrol.parent.view.IGeoFenceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 电子围栏逻辑类
 */
public class GeoFencePresenter extends BasePresenter implements IGeoFencePresenter {

    /**
     * Zero means no version-1 fence conversions are pending, which is the condition
     * checkUpdateComplete and refreshFenceList test for.
     */
    private static final int DEFAULT_TASK_COUNT = 0;

    private static final String TAG = "GeoFencePresenter";

    /**
     * 新代通知开关
     */
    public static final int ALERT_OPEN = 1;

    /**
     * 新代通知开关
     */
    public static final int ALERT_CLOSE = 0;

    public static final double OLD_ALERT_RADIUS = 500.0d;

    /**
     * A cached location younger than this many milliseconds (30 * 1000 = 30000) is reused by
     * requestLocation instead of asking the device again.
     */
    private static final long LOCATION_TIME_OUT = 30 * 1000;

    /**
     * Delay in milliseconds before a reused cached location is applied in requestLocation.
     */
    private static final long REFRESH_DURATION = 1000;

    /**
     * Hides the new-fence button once this many fences exist, and also caps location attempts in
     * requestMembersLocation: attempts 1 to 3 are sent, and a call with count 4 ends in the
     * timeout path.
     */
    private static final int FENCE_LIMIT = 3;

    /**
     * Single sink for a resolved location: it stores the location for refreshFenceList and
     * showTip, shows it, republishes it as a sticky DetailPositionEvent and recomputes the tip. A
     * null is ignored, so the previous location is kept.
     */
    private Consumer<LocationData> onGetAddress = locationData -> {
        if (locationData != null) {
            mLocationData = locationData;
            showLocation(locationData);
            postLocationEvent();
            showTip();
        }
    };

    private IGeoFenceView mGeoFenceView;

    private Context mContext = GlobalContext.getContext();

    /**
     * Member whose fences and location are shown; taken from the login client's cached user id and
     * used to filter GeoFenceListEvent.
     */
    private String mFamilyUserId;

    /**
     * Parent id from the account info; it and mDeviceId stay null when no account info exists at
     * construction.
     */
    private String mParentId;

    private String mDeviceId;

    private String mFamilyUserName;

    private LocationData mLocationData;

    private Handler mHandler;

    /**
     * Raised by one per conversion started in processOldData and lowered in each conversion
     * callback.
     */
    private AtomicInteger mUpdateTaskCount = new AtomicInteger(DEFAULT_TASK_COUNT);

    /**
     * Concurrent map because it is read inside runOnUi tasks and changed from database and
     * callback paths; keys are fence ids, so a duplicate id keeps only the last fence.
     */
    private Map<String, GeoFenceInfo.Fence> mFenceMap = new ConcurrentHashMap<>();

    /**
     * Set once refreshFenceList has drawn the cards; after that showLocation no longer triggers a
     * redraw.
     */
    private boolean mIsRefreshFence = false;

    /**
     * Set when a RemotePositioningEvent arrives and cleared on each new request; the pending retry
     * checks it to stop retrying.
     */
    private boolean mIsNewLocation = false;

    /**
     * Ids are read once here and never refreshed, so every query in this presenter uses the
     * account state from construction time.
     */
    public GeoFencePresenter(IGeoFenceView geoFenceView) {
        this.mGeoFenceView = geoFenceView;
        AccountLoginClient accountLoginClient = AccountLoginClient.getInstance();
        mFamilyUserId = accountLoginClient.getCacheUserId();
        AccountInfo accountInfo = accountLoginClient.getAccountInfo();
        if (accountInfo != null) {
            mParentId = accountInfo.getUserId();
            mDeviceId = accountInfo.getDeviceId();
        }
    }

    @Override
    protected boolean isNeedRegister() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetFenceList(GeoFenceListEvent event) {
        Logger.info(TAG, "onGetFenceList -> enter.");
        // Events for a different member are dropped; for a match the fence list is reloaded from
        // the database.
        if (event == null || !event.getFamilyUserId().equals(mFamilyUserId)) {
            Logger.warn(TAG, "onGetFenceList -> data is null or studentId not equals");
            return;
        }
        loadFenceList();
    }

    /**
     * Sticky, so a position event posted before this presenter subscribed is still delivered. Both
     * sticky events are removed so they are not delivered again, the retry loop is told to stop,
     * and the location is reread from the cache database rather than from the event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void loadLocationSuccess(RemotePositioningEvent event) {
        Logger.info(TAG, "loadLocationSuccess -> enter.");
        if (event == null) {
            Logger.warn(TAG, "loadLocation data is null");
            return;
        }
        EventBusUtils.removeStickyEvent(RemotePositioningEvent.class);
        EventBusUtils.removeStickyEvent(DetailPositionEvent.class);
        mIsNewLocation = true;
        refreshLocationData();
    }

    /**
     * Sticky, so an unbind that happened before this screen subscribed still sends the user home.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetUnBindSuccess(StudentAccountInfoEvent event) {
        Logger.info(TAG, "onGetUnBindSuccess redirectTo home");
        if (mGeoFenceView != null) {
            mGeoFenceView.backToHome();
        }
    }

    /**
     * Fences stored with data version 1 are renamed from a reverse geocode of their center and
     * saved again as version 2. The counter rises by one for each non-null fence so the list
     * refresh waits for the conversion callbacks.
     */
    private void processOldData() {
        List<GeoFenceInfo.Fence> fenceList = GeoFenceDbHelper.getInstance()
                .selectFenceList(mParentId, mFamilyUserId, 1);
        if (CollectionUtil.isEmpty(fenceList)) {
            Logger.warn(TAG, "ignore convertOldData.");
            return;
        }
        for (GeoFenceInfo.Fence fence : fenceList) {
            if (fence == null) {
                continue;
            }
            mUpdateTaskCount.incrementAndGet();
            convertOldFence(fence);
        }
    }

    private void convertOldFence(GeoFenceInfo.Fence fence) {
        // Error code 1000 is treated as success. On failure the fence keeps version 1, but the
        // counter is still lowered so a single failure cannot hold up the list; for example, with
        // two old fences and one failure, the count goes 2, 1, 0 and the reload still runs.
        IAMapInstrument.QueryCallback<LocationData> queryCallback = locationData -> {
            if (locationData.getErrorCode() != 1000) {
                Logger.error(TAG, "convertOldFence errorCode is not success");
                checkUpdateComplete();
                return;
            }
            String aoiName = locationData.getAoiName();
            fence.setFenceName(aoiName);
            fence.setDataVersion(2);
            GeoFenceDbHelper geoFenceDbHelper = GeoFenceDbHelper.getInstance();
            boolean isSave = geoFenceDbHelper.saveFence(fence);
            Logger.info(TAG, "convertOldFence isSave: " + isSave + " fenceId: " + fence.getFenceId());
            checkUpdateComplete();
        };
        convertGeoCodeToAddress(fence.getCenterLatitude(), fence.getCenterLongitude(), queryCallback);
    }

    /**
     * Only the callback that brings the count to zero reloads the version-2 fences, redraws them
     * and regenerates the strategy, so conversions of several fences produce one rebuild.
     */
    private void checkUpdateComplete() {
        int currentCount = mUpdateTaskCount.decrementAndGet();
        if (currentCount != DEFAULT_TASK_COUNT) {
            return;
        }
        mGeoFenceView.runOnUi(() -> {
            List<GeoFenceInfo.Fence> fenceList = selectFenceList();
            loadFenceList(fenceList);
            generateStrategy(fenceList);
        });
    }

    /**
     * Synchronized so that two callers cannot interleave the clear and the refill of the map.
     */
    private synchronized void loadFenceList(List<GeoFenceInfo.Fence> fenceList) {
        mFenceMap.clear();
        if (!CollectionUtil.isEmpty(fenceList)) {
            Logger.debug(TAG, "loadFenceList fenceList size: " + fenceList.size());
            for (GeoFenceInfo.Fence fence : fenceList) {
                String fenceId = fence.getFenceId();
                mFenceMap.put(fenceId, fence);
            }
        }
        refreshFenceList();
    }

    private void loadFenceList() {
        List<GeoFenceInfo.Fence> fenceList = selectFenceList();
        loadFenceList(fenceList);
    }

    /**
     * Version 2 matches what conversion and SaveFenceTask write; processOldData queries version 1
     * instead.
     */
    private List<GeoFenceInfo.Fence> selectFenceList() {
        return GeoFenceDbHelper.getInstance()
                .selectFenceList(mParentId, mFamilyUserId, 2);
    }

    /**
     * Returns the first cached row for this parent and member, or null when nothing is cached.
     */
    @Override
    public LocationData queryCacheLocation() {
        List<LocationData> locationList = LocationDataDbHelper.getInstance()
                .queryByUid(mParentId, mFamilyUserId);
        if (CollectionUtil.isEmpty(locationList)) {
            return null;
        }
        return locationList.get(0);
    }

    private void refreshLocationData() {
        Logger.info(TAG, "refreshLocationData");
        LocationData cacheLocation = queryCacheLocation();
        if (cacheLocation == null) {
            Logger.warn(TAG, "refreshLocationData locationData is null");
            return;
        }
        refreshLocationData(cacheLocation);
    }

    /**
     * A cached location that already has an AOI name is used directly. Otherwise it is
     * reverse-geocoded, and on success the cached timestamp is copied over so the displayed time
     * is when the member was located, not when the lookup finished. On failure the raw location is
     * shown but not stored in mLocationData, so fence cards and the tip still wait for a resolved
     * location.
     */
    private void refreshLocationData(LocationData cacheLocation) {
        String aoiName = cacheLocation.getAoiName();
        long localUpdateTime = cacheLocation.getTimeStamp();
        if (!TextUtils.isEmpty(aoiName)) {
            Logger.warn(TAG, "ignore. query location aoiName");
            onGetAddress.accept(cacheLocation);
            return;
        }
        IAMapInstrument.QueryCallback<LocationData> queryCallback = locationData -> {
            int errorCode = locationData.getErrorCode();
            if (errorCode != 1000) {
                showLocation(cacheLocation);
                Logger.error(TAG, "refreshLocationData ->> error code:" + errorCode);
                return;
            }
            locationData.setTimeStamp(localUpdateTime);
            onGetAddress.accept(locationData);
        };
        convertGeoCodeToAddress(cacheLocation.getLatitude(), cacheLocation.getLongitude(), queryCallback);
    }

    /**
     * A new AMapInstrument is created per lookup, and the result arrives only through
     * queryCallback.
     */
    private void convertGeoCodeToAddress(double latitude,
                                         double longitude,
                                         IAMapInstrument.QueryCallback<LocationData> queryCallback) {
        AMapInstrument aMapInstrument = new AMapInstrument();
        aMapInstrument.getReoCode(mContext, latitude, longitude, queryCallback);
    }

    /**
     * Only the first shown location triggers a card refresh; later card changes come from the
     * load, save and delete paths.
     */
    private void showLocation(LocationData locationData) {
        mGeoFenceView.runOnUi(() -> {
            mGeoFenceView.showLocation(locationData);
            if (mIsRefreshFence) {
                Logger.warn(TAG, "ignore. already refresh fence");
                return;
            }
            refreshFenceList();
        });
    }

    /**
     * With 3 fences, 3 >= 3 hides the button; with 2 it is shown.
     */
    private void changeFenceButton() {
        boolean isHide = mFenceMap.size() >= FENCE_LIMIT;
        Logger.debug(TAG, "changeFenceButton isHide: " + isHide);
        if (isHide) {
            mGeoFenceView.hideNewFenceButton();
        } else {
            mGeoFenceView.showNewFenceButton();
        }
    }

    /**
     * Copies the map values, because the map has no order, and sorts the copy by
     * FenceDateComparator.
     */
    private List<GeoFenceInfo.Fence> sortedFenceList() {
        List<GeoFenceInfo.Fence> fenceList = new ArrayList<>(mFenceMap.values());
        fenceList.sort(FenceDateComparator.DATE_COMPARATOR);
        return fenceList;
    }

    /**
     * Either gate (pending conversions or no location yet) returns without drawing. The draw
     * happens later when checkUpdateComplete reloads the list or a resolved location reaches
     * showLocation.
     */
    private void refreshFenceList() {
        Logger.info(TAG, "refreshFenceList");
        mGeoFenceView.runOnUi(() -> {
            int updateSize = mUpdateTaskCount.get();
            boolean isUpdate = updateSize != DEFAULT_TASK_COUNT;
            if (isUpdate) {
                Logger.warn(TAG, "refreshFenceList ignore. update task not finish");
                return;
            }
            if (mLocationData == null) {
                Logger.warn(TAG, "ignore. locationData is null");
                return;
            }
            mIsRefreshFence = true;
            changeFenceButton();
            List<GeoFenceInfo.Fence> orderedFenceList = sortedFenceList();
            int size = orderedFenceList.size();
            Logger.info(TAG, "refreshAllFenceCard orderedFenceList size: " + size);
            mGeoFenceView.refreshAllFenceCard(orderedFenceList);
            showTip();
        });
    }

    /**
     * Conversions start first so the raised counter blocks the refresh that loadFenceList would
     * otherwise draw; then the cached location is shown, and a fresh request starts at attempt 1.
     */
    @Override
    public void initData() {
        processOldData();
        loadFenceList();
        refreshLocationData();
        requestMembersLocation(mFamilyUserId, 1);
    }

    /**
     * SaveFenceTask fills in the ids and the member name, then hands the stored fence id, or an
     * empty string on failure, to processFence.
     */
    @Override
    public void saveFence(GeoFenceInfo.Fence fence) {
        if (fence == null) {
            Logger.error(TAG, "saveFence failed. fence is null");
            return;
        }
        new SaveFenceTask(mParentId, mFamilyUserId, getFamilyUserName(), fence)
                .submit(this::processFence);
    }

    /**
     * The saved fence is reread from the database so the card shows the stored copy. A known id
     * replaces its card; a new id inserts a card and may hide the new-fence button once the limit
     * is reached.
     */
    private void processFence(String fenceId) {
        Logger.debug(TAG, "processFence fenceId: " + fenceId);
        if (TextUtils.isEmpty(fenceId)) {
            Logger.error(TAG, "save failed. fenceId is empty");
            return;
        }
        GeoFenceInfo.Fence newFence = GeoFenceDbHelper.getInstance().selectFenceByFenceId(fenceId);
        if (newFence == null) {
            Logger.error(TAG, "processFence failed. fence is null");
            return;
        }
        generateStrategy();
        AlertAlarmHelper.setAlarm(mContext,
                newFence.getId());
        GeoFenceHelper.reportOperateFence(
                newFence.getFenceLabel(),
                (int) newFence.getFenceRadius(),
                newFence.getAlertStatus() == ALERT_OPEN,
                "save");
        mGeoFenceView.runOnUi(() -> {
            if (mFenceMap.containsKey(fenceId)) {
                mFenceMap.replace(fenceId, newFence);
                mGeoFenceView.refreshCurrentFenceCard(newFence);
                showTip();
            } else {
                mFenceMap.put(fenceId, newFence);
                changeFenceButton();
                mGeoFenceView.insertFenceCard(newFence);
                showTip();
            }
        });
    }

    /**
     * The name is cached after the first successful lookup; when there is no bind info an empty
     * string is returned without caching, so the next call queries again.
     */
    private String getFamilyUserName() {
        if (TextUtils.isEmpty(mFamilyUserName)) {
            BindAccountInfo bindInfo = BindAccountDbHelper.getInstance().queryBindInfoByUid(mFamilyUserId);
            if (bindInfo == null) {
                return "";
            }
            mFamilyUserName = bindInfo.getUserName();
        }
        return mFamilyUserName;
    }

    /**
     * Only fences present in mFenceMap are handled, and the database delete must succeed before
     * the map, strategy, alarm, report and view are updated; a failed delete changes nothing. The
     * strategy is rebuilt from the database, which no longer holds the fence.
     */
    @Override
    public void deleteFence(String fenceId) {
        Logger.debug(TAG, "deleteFence");
        GeoFenceInfo.Fence fence = mFenceMap.get(fenceId);
        if (fence == null) {
            Logger.error(TAG, "delete fence failed. fence is null");
            return;
        }
        GeoFenceDbHelper geoFenceDbHelper = GeoFenceDbHelper.getInstance();
        boolean isDelete = geoFenceDbHelper.deleteFenceByFenceId(fenceId);
        Logger.debug(TAG, "delete Fence isDelete : " + isDelete);
        if (isDelete) {
            geoFenceDbHelper.resetLastTimeValue(fence.getFamilyUserId());
            mFenceMap.remove(fenceId);
            generateStrategy();
            AlertAlarmHelper.cancelAlarm(mContext,
                    fence.getId(), mFamilyUserId);
            GeoFenceHelper.reportOperateFence(
                    fence.getFenceLabel(),
                    (int) fence.getFenceRadius(),
                    fence.getAlertStatus() == ALERT_OPEN,
                    "remove");
            changeFenceButton();
            mGeoFenceView.deleteFenceCard(fenceId);
            showTip();
        }
    }

    /**
     * With no fences the tip is hidden. Otherwise an info tip shows when the location lies inside
     * at least one fence and a warning shows when it does not, which includes the case of no
     * location yet, because getInFenceList then returns an empty list.
     */
    private void showTip() {
        List<GeoFenceInfo.Fence> fenceList = new ArrayList<>(mFenceMap.values());
        if (CollectionUtil.isEmpty(fenceList)) {
            Logger.warn(TAG, "hideTip fence is empty");
            mGeoFenceView.runOnUi(() -> mGeoFenceView.hideTip());
            return;
        }
        List<String> inFenceList = getInFenceList(mLocationData, fenceList);
        boolean isInFence = !CollectionUtil.isEmpty(inFenceList);
        Logger.info(TAG, "showTip isInFence: " + isInFence);
        mGeoFenceView.runOnUi(() -> {
            if (isInFence) {
                mGeoFenceView.showInfoTip(R.string.reminder_entering_guard, getFamilyUserName());
            } else {
                mGeoFenceView.showWarningTip(R.string.reminder_leaving_guard, getFamilyUserName());
            }
        });
    }

    /**
     * Collects the ids of the fences whose radius contains the location; null fences are skipped
     * and a null location gives an empty list.
     */
    private List<String> getInFenceList(LocationData locationData, List<GeoFenceInfo.Fence> fenceList) {
        List<String> inFenceIdList = new ArrayList<>();
        if (locationData == null) {
            Logger.error(TAG, "getInFenceList failed. locationData is null");
            return inFenceIdList;
        }
        double userLongitude = locationData.getLongitude();
        double userLatitude = locationData.getLatitude();
        for (GeoFenceInfo.Fence fence : fenceList) {
            if (fence == null) {
                continue;
            }
            double centerLongitude = fence.getCenterLongitude();
            double centerLatitude = fence.getCenterLatitude();
            double userToCenterDistance = fence.getFenceRadius();
            final boolean isInFence = checkUserIsInFence(userLongitude,
                    userLatitude, centerLongitude, centerLatitude, userToCenterDistance);
            Logger.debug(TAG, "getInFenceList fenceId: " + fence.getFenceId() + " isInFence: " + isInFence);
            if (isInFence) {
                inFenceIdList.add(fence.getFenceId());
            }
        }
        Logger.info(TAG, "getInFenceList size: " + inFenceIdList.size());
        return inFenceIdList;
    }

    /**
     * Drops pending retries and delayed refreshes so they cannot run against the view after
     * destroy.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * For example, a cache entry stamped at t and checked at t + 20000 gives 20000 < 30000, so it
     * is reused after a 1000 ms delay; checked at t + 45000 a new request is sent instead.
     */
    @Override
    public void requestLocation() {
        Logger.info(TAG, "requestLocation");
        mGeoFenceView.hideFenceInfo();
        LocationData cacheLocation = queryCacheLocation();
        if (cacheLocation != null) {
            long updateTime = cacheLocation.getTimeStamp();
            long currentTime = System.currentTimeMillis();
            boolean isCache = currentTime - updateTime < LOCATION_TIME_OUT;
            if (isCache) {
                Logger.info(TAG, "requestLocation use cache location updateTime: " + updateTime);
                if (mHandler == null) {
                    // The no-argument Handler binds to the calling thread's Looper, so the delayed
                    // work runs on that thread.
                    mHandler = new Handler();
                }
                mHandler.postDelayed(() -> refreshLocationData(cacheLocation), REFRESH_DURATION);
                return;
            }
        }
        requestMembersLocation(mFamilyUserId, 1);
    }

    /**
     * Each call sends one request, clears the flag that marks a new location, clears the member's
     * cached location and schedules the next attempt in 60000 ms. With attempts 1, 2 and 3 sent at
     * 0 s, 60 s and 120 s and no location arriving, the call at 180 s has count 4 > 3 and ends in
     * onRequestLocationTimeOut.
     */
    private void requestMembersLocation(String familyUserId, int requestCount) {
        Logger.info(TAG, "requestMembersLocation requestCount: " + requestCount);
        if (TextUtils.isEmpty(familyUserId)) {
            Logger.error(TAG, "requestMembersLocation -> familyUserId is null");
            return;
        }
        if (requestCount > FENCE_LIMIT) {
            onRequestLocationTimeOut(familyUserId);
            return;
        }
        mIsNewLocation = false;
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "requestMembersLocation -> requestMembersLocation traceId:" + traceId);
        LocationRequestClient.getInstance()
                .requestMembersLocation(familyUserId, traceId, null);
        LocationDataDbHelper.getInstance().clearCache(familyUserId, false);
        final int finalRequestCount = requestCount;
        // Retry after one minute unless a new location has arrived in the meantime
        Runnable runnable = () -> {
            if (mIsNewLocation) {
                Logger.warn(TAG, "ignore. has new location");
                return;
            }
            requestMembersLocation(familyUserId, finalRequestCount + 1);
        };
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(runnable, 1 * 60 * 1000);
    }

    /**
     * After the last attempt the cached location is used if there is one; if mLocationData is
     * still null, a sticky DetailPositionEvent flagged false tells subscribers that positioning
     * failed.
     */
    private void onRequestLocationTimeOut(String familyUserId) {
        Logger.info(TAG, "onRequestLocationTimeOut");
        refreshLocationData();
        if (mLocationData == null) {
            EventBusUtils.removeStickyEvent(DetailPositionEvent.class);
            EventBusUtils.postSticky(new DetailPositionEvent(false, familyUserId));
        }
    }

    /**
     * Old sticky position events are removed first so subscribers see only this location, with the
     * coordinates passed as strings.
     */
    private void postLocationEvent() {
        if (mLocationData == null) {
            Logger.warn(TAG, "postLocationEvent ignore. locationData is null");
            return;
        }
        EventBusUtils.removeStickyEvent(RemotePositioningEvent.class);
        EventBusUtils.removeStickyEvent(DetailPositionEvent.class);
        String longitude = String.valueOf(mLocationData.getLongitude());
        String latitude = String.valueOf(mLocationData.getLatitude());
        long updateTime = mLocationData.getTimeStamp();
        EventBusUtils.postSticky(new DetailPositionEvent(true, mFamilyUserId, longitude, latitude, updateTime));
    }

    /**
     * Strict less-than: a point exactly at the radius counts as outside. The radius is compared
     * directly with MapUtils.directDistance, so both must use the same unit.
     */
    private static boolean checkUserIsInFence(double userLongitude, double userLatitude,
                                              double centerLongitude, double centerLatitude,
                                              double userToCenterDistance) {
        double distance = MapUtils.directDistance(userLongitude, userLatitude, centerLongitude, centerLatitude);
        return distance < userToCenterDistance;
    }

    /**
     * Runs the same version-2 query as selectFenceList, packaged as a CallbackTasker.
     */
    private static class SelectFenceListTask extends CallbackTasker<List<GeoFenceInfo.Fence>> {
        private String mParentId;

        private String mFamilyUserId;

        private SelectFenceListTask(String parentId, String familyUserId) {
            this.mParentId = parentId;
            this.mFamilyUserId = familyUserId;
        }

        @Override
        public List<GeoFenceInfo.Fence> run() {
            return GeoFenceDbHelper.getInstance()
                    .selectFenceList(mParentId, mFamilyUserId, 2);
        }
    }

    /**
     * Stamps the owner fields and version 2 onto the fence object it was given, which changes the
     * caller's object, then saves it. It returns the fence id, or an empty string on failure,
     * which processFence treats as failure.
     */
    private static class SaveFenceTask extends CallbackTasker<String> {
        private String mParentId;

        private String mFamilyUserId;

        private String mFamilyUserName;

        private GeoFenceInfo.Fence mFence;

        private SaveFenceTask(String parentId,
                              String familyUserId,
                              String familyUserName,
                              GeoFenceInfo.Fence fence) {
            this.mParentId = parentId;
            this.mFamilyUserId = familyUserId;
            this.mFamilyUserName = familyUserName;
            this.mFence = fence;
        }

        @Override
        public String run() {
            mFence.setFamilyUserId(mFamilyUserId);
            mFence.setFamilyUserName(mFamilyUserName);
            mFence.setParentId(mParentId);
            mFence.setDataVersion(2);
            GeoFenceDbHelper geoFenceDbHelper = GeoFenceDbHelper.getInstance();
            boolean isSave = geoFenceDbHelper.saveFence(mFence);
            Logger.info(TAG, "saveFence isSave: " + isSave + " fenceId: " + mFence.getFenceId());
            return isSave ? mFence.getFenceId() : "";
        }
    }

    /**
     * Rereads the database so the strategy reflects a save or delete that has just finished.
     */
    private void generateStrategy() {
        List<GeoFenceInfo.Fence> fenceList = selectFenceList();
        generateStrategy(fenceList);
    }

    /**
     * The member's role is looked up through a callback. Role "child" sends a ChildGeoFencePdu of
     * type "geoFence", and "elders" sends an EldersGeoFencePdu of type "eldersGeoFence". Any other
     * role or a null role sends nothing.
     */
    private void generateStrategy(List<GeoFenceInfo.Fence> fenceList) {
        final int size = fenceList.size();
        Logger.info(TAG, "generateStrategy fenceList: " + size);
        Consumer<UserRole> roleCallback = userRole -> {
            if (userRole == null) {
                Logger.error(TAG, "generateStrategy failed. userRole is null");
                return;
            }
            String traceId = TraceIdUtil.getTraceId();
            Logger.info(TAG, "generateStrategy -> requestGenerateStrategy traceId:" + traceId);
            String roleName = userRole.getRoleName();
            if ("child".equals(roleName)) {
                ChildGeoFencePdu childPdu = new ChildGeoFencePdu();
                childPdu.setFenceInfo(getGeoFenceInfo("geoFence",
                        fenceList));
                StrategyRequestClient.getInstance()
                        .requestGenerateStrategy(childPdu, true, traceId);
            }
            if ("elders".equals(roleName)) {
                EldersGeoFencePdu eldersPdu = new EldersGeoFencePdu();
                eldersPdu.setFenceInfo(getGeoFenceInfo("eldersGeoFence",
                        fenceList));
                StrategyRequestClient.getInstance()
                        .requestGenerateStrategy(eldersPdu, true, traceId);
            }
        };
        UserRole.getUserRole(mFamilyUserId, roleCallback);
    }

    /**
     * The lock taken per type keeps two builds of the same strategy type from running at once.
     */
    private GeoFenceInfo getGeoFenceInfo(String type, List<GeoFenceInfo.Fence> fenceList) {
        synchronized (GlobalLock.getLock(type)) {
            GeoFenceInfo fenceInfo = new GeoFenceInfo();
            fenceInfo.setFenceList(fenceList);
            fenceInfo.initStrategyHead(mFamilyUserId, mParentId, mDeviceId);
            return fenceInfo;
        }
    }

}
