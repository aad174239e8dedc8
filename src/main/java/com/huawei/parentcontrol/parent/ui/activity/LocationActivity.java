/*
 * Shows a map with the parent's own position and a marker for each bound member account, with a
 * list of members below it. Location, account, binding, icon and error data come from loader
 * callbacks, listeners, receivers and background threads, and each of them posts a message to
 * mHandler. The handler then updates the shared mAccountList, the list adapter and the markers,
 * all on the thread that created the activity. The code treats the last entry of mAccountList as
 * the parent's own account and an entry with no user id as the "add account" slot. Three seconds
 * after the last location message, the camera is fitted to all markers.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.BindInfoManager;
import com.huawei.parentcontrol.parent.data.account.AccountHelper;
import com.huawei.parentcontrol.parent.data.account.QueryAccountDetailHelper;
import com.huawei.parentcontrol.parent.data.helper.BindingAccountDBHelper;
import com.huawei.parentcontrol.parent.data.helper.HistoryLocationDBHelper;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.data.provider.BindingAccountData;
import com.huawei.parentcontrol.parent.datastructure.AccountInfo;
import com.huawei.parentcontrol.parent.datastructure.BindingAccountInfo;
import com.huawei.parentcontrol.parent.datastructure.StudentInfo;
import com.huawei.parentcontrol.parent.interfaces.IAMapInstrument;
import com.huawei.parentcontrol.parent.location.LocationLoaderAdapter;
import com.huawei.parentcontrol.parent.location.LocationLoaderOption;
import com.huawei.parentcontrol.parent.adapter.gaodemap.OptError;
import com.huawei.parentcontrol.parent.receiver.LocationModeChangeReceiver;
import com.huawei.parentcontrol.parent.receiver.NetChangeReceiver;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.display.ScreenUtils;
import com.huawei.parentcontrol.parent.tools.map.AMapInstrument;
import com.huawei.parentcontrol.parent.tools.map.MapCameraFactory;
import com.huawei.parentcontrol.parent.tools.map.MapMarkerSet;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationActivity extends SimpleBaseActivity implements FamilyListAdapter.MarkerController {
    private static final String TAG = "LocationActivity";

    /**
     * Message codes that mHandler's switch dispatches on. Each must differ from the others. Two of
     * them are public, so code outside this class can build the same messages.
     */
    private static final int MSG_GET_LOCATION = 11;

    private static final int MSG_GET_LOCATION_ADDRESS = 12;

    private static final int MSG_MAP_LIST_ITEM_CLICK = 13;

    private static final int MSG_GET_SELF_LOCATION = 14;

    private static final int MSG_GET_LOCATION_END = 15;

    private static final int MSG_GET_DATA_ERROR = 16;

    private static final int MSG_UNLOCK_RELOAD_LOCATION = 17;

    private static final int MSG_BIND_USR_CHANGED = 18;

    private static final int MSG_UPDATE_MEMBER_LIST = 19;

    private static final int MSG_GET_ACCOUNT_DETAIL = 20;

    private static final int MSG_GET_ACCOUNT_ICON = 21;

    private static final int MSG_NETWORK_CHANGED = 22;

    private static final int MSG_RELOAD_LOCATION = 23;

    private static final int MSG_GET_PARENT_ACCOUNT = 102;

    private static final int MSG_UPDATE_MYACCOUNT_ICON = 103;

    private static final int MSG_UPDATE_MEMBER_LIST_FROM_BINDING = 104;

    private static final int MSG_UPDATE_LOCATION_SERVICE = 106;

    private static final int MSG_UPDATE_SELF_MARKER = 107;

    public static final int MSG_UPDATE_ACCOUNT_LIST_DISPLAY_NAME = 109;

    private static final int MSG_UPDATE_LOCATION_MODE = 110;

    private static final int MSG_UPDATE_MY_MEMBER_LIST = 111;

    /**
     * Not a message code. It is the arg1 value that NaviButtonListener sends with
     * MSG_MAP_LIST_ITEM_CLICK, and refreshMarkWithMod acts only on this mode.
     */
    public static final int MODE_SHOW_LOCATION = 1005;

    /**
     * Quiet window of 3000 ms. Every self or member location message cancels and re-posts
     * MSG_GET_LOCATION_END, so showAllMarkers runs only once the updates have stopped for 3 s.
     */
    private static final long EXPIRE_LOCATION_MSG_DELAY = 3 * 1000;

    /**
     * Passed to makeMarkerOption and getMarkerIcon to pick the marker style: this value for the
     * parent's own marker, the next one for member markers.
     */
    private static final int MARKER_SORT_SELF = 2;

    private static final int MARKER_SORT_MEMBER = 3;

    /**
     * Zoom levels. 13 is used for the stored history position and the navi button; 16 is used when
     * only one marker is on the map.
     */
    private static final float SCALE_LOW = 13f;

    private static final float SCALE_HIGH = 16f;

    /**
     * Minimum gap of 10000 ms between push token requests in tryRequestPushToken.
     */
    private static final int TOKEN_REQUEST_QUEUE = 10000;

    /**
     * Used as the request code when opening the account settings screen in onClickSelf, and
     * matched as a request code in onActivityResult.
     */
    private static final int RESULT_LOGOUT = 101;

    /**
     * Result code that MemberLocationActivity returns when a member was removed; onActivityResult
     * then drops that member from the bind caches.
     */
    private static final int RESULT_DELETE_MEMBER = 1000;

    private static final int REQUEST_TO_MEMBER_ACTIVITY = 1011;

    /**
     * Number of member slots. Together with the parent's own entry, the list holds at most
     * MAX_COUNT_TO_SHOW + 1 entries, and several size checks below compare against that sum.
     */
    private static final int MAX_COUNT_TO_SHOW = 2;

    /**
     * Extras on a launch intent from a notification.
     * getDataFromNotificationAndGoToAccountDetailActivity reads them after an icon download.
     */
    private static final String INTENT_FROM_NOTIFICATION = "intent_from_notification";

    private static final String INTENT_USER_NAME = "intent_from_notification_user_name";

    private static final String INTENT_USER_ID = "intent_from_notification_user_id";

    /**
     * Extras read by updateMemberListToBind: the user id plus flags saying whether to delete that
     * member or add it as a pending binding.
     */
    private static final String INTENT_TO_BIND_USER_ID = "intent_user_id";

    /**
     * Extras passed to AccountDetailActivity when a pending binding entry is clicked.
     */
    private static final String INTENT_LOCATION_USER_ID = "intent_location_user_id";

    private static final String INTENT_LOCATION_ACCOUNT_NAME = "intent_location_account_name";

    private static final String INTENT_LOCATION_ACCOUNT_NICK_NAME = "intent_location_account_nick_name";

    private static final String INTENT_LOCATION_ACCOUNT_ICON = "intent_location_account_icon";

    /**
     * Extras passed to BindStudentAccountActivity: the parent's own name and id plus the cached
     * lists of bound names and ids.
     */
    private static final String INTENT_SELF_ACCOUNT_NAME = "intent_self_account_name";

    private static final String INTENT_BIND_ACCOUNT_NAMES = "intent_bind_account_names";

    private static final String INTENT_SELF_USER_ID = "intent_self_user_id";

    private static final String INTENT_BIND_USER_IDS = "intent_bind_user_ids";

    private static final String INTENT_LOCATION_USER_ID_FOR_DELETE = "intent_location_user_id_for_delete";

    private static final String INTENT_LOCATION_USER_ID_FOR_UPDATE = "intent_location_user_id_for_update";

    private static final String INTENT_USER_IMG = "intent_user_img";

    private static final String INTENT_USER_ACCOUNT_NAME = "intent_user_account_name";

    private static final String INTENT_USER_NICK_NAME = "intent_user_nick_name";

    /**
     * Bundle and intent keys shared by the handler messages, the member screen intent and its
     * result.
     */
    private static final String USER_ID = "userId";

    private static final String USER_NAME = "userName";

    private static final String BIND_NICk_NAME = "nickName";

    private static final String BIND_USR_DATA = "bindUsrsData";

    private static final String HEAD_PORTRAIT_URL = "headPortraitUrl";

    private static final String ICON_IMAGE = "iconImage";

    private static final String SIMPLE_ADDRESS = "simpleAddress";

    /**
     * Keys under which MemberLocationActivity returns the member's last location and icon.
     */
    private static final String MEMBER_LOCATION_DATA = "member_location_data";

    private static final String MEMBER_BITMAP = "member_bitmap";

    private static final String ADDRESS_NULL = "";

    /**
     * Member list shown by the adapter, in this order: optional add-account slot (null user id),
     * pending bindings, bound accounts, and the parent's own account last.
     */
    private List<AccountInfo> mAccountList;

    private FamilyListAdapter mFamilyListAdapter;

    private AMap mAMap;

    private MapView mMapView;

    /**
     * Parent's latest position. The navi button does nothing until it is set, and
     * refreshMarkWithMod zooms to it.
     */
    private LatLng mLatLng;

    /**
     * Taken once in initMapView. MyAnimationCancelCallBack uses it to convert between screen
     * points and coordinates.
     */
    private Projection mMapProjection;

    private RelativeLayout mNetErrorLayout;

    private RelativeLayout mLocationServiceErrorLayout;

    private NetChangeReceiver mNetChangeReceiver;

    private LocationModeChangeReceiver mLocationModeChangeReceiver;

    private Context mContext;

    private RelativeLayout mLoadingLayout;

    private RelativeLayout mloadingContainerAfter;

    private LinearLayout mloadingContainerIng;

    private LinearLayout mLoginErrorLayout;

    private Button mReLoginButton;

    private LinearLayout mMemberTitle;

    private AccountHelper mAccountHelper;

    private ListView mFamilyListView;

    private ImageButton mNaviButton;

    private Marker mSelfMark;

    /**
     * Marker of the member last returned from MemberLocationActivity; setMarkerVisible shows or
     * hides it.
     */
    private Marker mMlickedMemberMarker;

    /**
     * Location returned by MemberLocationActivity and waiting to be drawn. onResume passes it to
     * addMemberMarkerIfNecessary, which clears it.
     */
    private LocationData mMemberLocationData;

    /**
     * Address and user name returned by MemberLocationActivity and waiting to be applied.
     * updateMemberSimpleAddress applies them once and sets both back to null.
     */
    private String mSimpleAddress;

    private String mUserName;

    /**
     * Holds the markers placed on the map and supplies their positions and bounds to
     * showAllMarkers.
     */
    private MapMarkerSet mMarkerSet = new MapMarkerSet();

    private LocationLoaderOption mLoaderOpt;

    private LocationLoaderAdapter mDataLoader;

    private BindingAccountData mBindingAccountData;

    /**
     * Set in onGetSelfAccount and null before that. mSelfUserId is the owner key for every
     * BindingAccountDBHelper query in this class.
     */
    private String mSelfAccountName = null;

    private String mSelfUserId = null;

    /**
     * Bound names and ids passed to the bind screen. sendBindAccountMsg and updateBindCacheData
     * rebuild them, and a delete result from the member screen trims them.
     */
    private ArrayList<String> mBindAccountNames = new ArrayList<>();

    private ArrayList<String> mBindUserIds = new ArrayList<>();

    /**
     * Latest count of list entries that have a user id, kept by updateMemberCount.
     */
    private int mMemberCount;

    /**
     * Every UI change runs here. The no-argument constructor binds the handler to the looper of
     * the thread that creates the activity, so callbacks from other threads post here instead of
     * touching views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, "handleMessage ->> get message: " + msg.what);
            switch (msg.what) {
                case MSG_GET_LOCATION:
                    Logger.d(TAG, "handleMessage ->> get msg MSG_GET_LOCATION.");
                    // Each location fix restarts the 3 s timer, so showAllMarkers frames the final
                    // set of markers rather than running after every fix.
                    handleLocationMsg(msg);
                    mHandler.removeMessages(MSG_GET_LOCATION_END);
                    mHandler.sendEmptyMessageDelayed(MSG_GET_LOCATION_END, EXPIRE_LOCATION_MSG_DELAY);
                    break;
                case MSG_GET_LOCATION_ADDRESS:
                    Logger.d(TAG, "handleMessage ->> get msg MSG_GET_LOCATION_ADDRESS.");
                    updateLocationDisplay(msg);
                    break;
                case MSG_MAP_LIST_ITEM_CLICK:
                    // Navi button click: refreshes the list, then recentres on the parent when
                    // arg1 is MODE_SHOW_LOCATION.
                    updateMemberList();
                    refreshMarkWithMod(msg.arg1);
                    break;
                case MSG_GET_SELF_LOCATION:
                    Logger.d(TAG, "handleMessage ->> get msg MSG_GET_SELF_LOCATION.");
                    handleSelfLocationMsg(msg);
                    mHandler.removeMessages(MSG_GET_LOCATION_END);
                    mHandler.sendEmptyMessageDelayed(MSG_GET_LOCATION_END, EXPIRE_LOCATION_MSG_DELAY);
                    break;
                case MSG_GET_LOCATION_END:
                    showAllMarkers();
                    break;
                case MSG_GET_DATA_ERROR:
                    handleErrorMsg(msg);
                    break;
                case MSG_NETWORK_CHANGED:
                // Network and location-service changes share one path: refresh the error banners,
                // then reload only if the network is up. Removing a pending reload first merges
                // repeated triggers into one.
                case MSG_UPDATE_LOCATION_SERVICE:
                    updateErrorLayout(false);
                    if (NetworkUtil.isNetworkConnect(mContext)) {
                        mHandler.removeMessages(MSG_RELOAD_LOCATION);
                        mHandler.sendEmptyMessage(MSG_RELOAD_LOCATION);
                    }
                    break;
                case MSG_RELOAD_LOCATION:
                    handleReloadLocationMsg();
                    break;
                case MSG_UNLOCK_RELOAD_LOCATION:
                    handleUnlockReloadLocationMsg();
                    break;
                case MSG_BIND_USR_CHANGED:
                    // A binding change wipes every marker from both the set and the map before the
                    // list is rebuilt, then asks for a fresh reload so markers come back only for
                    // current members.
                    mMarkerSet.clearMarker();
                    mAMap.clear();
                    handleBindUsrChangedMsg(msg);
                    mHandler.removeMessages(MSG_RELOAD_LOCATION);
                    mHandler.sendEmptyMessage(MSG_RELOAD_LOCATION);
                    break;
                case MSG_UPDATE_MEMBER_LIST:
                    updateMemberList();
                    break;
                case MSG_GET_ACCOUNT_DETAIL:
                    handleAccountDetailMessage(msg);
                    break;
                case MSG_GET_ACCOUNT_ICON:
                    handleAccountIconMessage(msg);
                    break;
                case MSG_GET_PARENT_ACCOUNT:
                    handleGetParentAccount(msg);
                    break;
                case MSG_UPDATE_MYACCOUNT_ICON:
                    handleUpdateMyIcon(msg);
                    break;
                case MSG_UPDATE_MEMBER_LIST_FROM_BINDING:
                    updateMemberList(msg);
                    break;
                case MSG_UPDATE_SELF_MARKER:
                    mLatLng = (LatLng) msg.obj;
                    updateSelfMarker(mLatLng);
                    break;
                case MSG_UPDATE_ACCOUNT_LIST_DISPLAY_NAME:
                    handleUpdateMyDisplayName(msg);
                    break;
                case MSG_UPDATE_LOCATION_MODE:
                    handleLocationModeChangeMsg();
                    break;
                case MSG_UPDATE_MY_MEMBER_LIST:
                    updateMemberList();
                    break;
                default:
                    Logger.w(TAG, "get unknow msg :" + msg.what);
                    break;
            }
            // Every message, known or not, is still handed to the base Handler after the switch.
            super.handleMessage(msg);
        }
    };

    /**
     * True between onPause and onResume. While true, list refreshes are deferred through
     * mIsAccountInfoChanged.
     */
    private boolean mIsPaused = false;

    /**
     * Deferred-refresh flag. checkMemberListData sends MSG_UPDATE_MEMBER_LIST on resume when it is
     * set, then clears it.
     */
    private boolean mIsAccountInfoChanged = false;

    /**
     * Notified by BindInfoManager when the bound users change. It marks the list stale and posts
     * the new user list to mHandler rather than updating the UI itself.
     */
    BindInfoManager.IUsrInfoListener mUsrInfoListener = new BindInfoManager.IUsrInfoListener() {
        @Override
        public List<String> onUsrChanged(List<String> data) {
            Logger.d(TAG, "IUsrInfoListener ->> get data changed.");
            mIsAccountInfoChanged = true;
            Message msg = mHandler.obtainMessage(MSG_BIND_USR_CHANGED);
            Bundle bundle = new Bundle();
            List<String> usrData;
            if (data == null) {
                usrData = null;
            } else {
                // A Bundle only stores an ArrayList, so the data is copied into one. This makes
                // the cast below hold, and a null list stays null.
                usrData = new ArrayList<>(data);
            }
            bundle.putStringArrayList(BIND_USR_DATA, (ArrayList<String>) usrData);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
            return data;
        }
    };

    /**
     * Receives results from the location loader and turns each into a handler message or a helper
     * call.
     */
    LocationLoaderAdapter.IDataListener mLocationCb = new LocationLoaderAdapter.IDataListener() {

        @Override
        public LocationData onLocation(LocationData data) {
            Logger.d(TAG, "onLocation ->> data: " + data);
            if (data != null) {
                Message msg = mHandler.obtainMessage(MSG_GET_LOCATION);
                // Builds a fresh LocationData from the fields, so the object queued to the handler
                // is a separate instance holding only what the handler reads.
                msg.obj = new LocationData(mContext, data.getLatitude(), data.getLongitude(),
                        data.getUsrName(), data.getUsrId(), data.getErrorCode());
                mHandler.sendMessage(msg);
            }
            return null;
        }

        @Override
        public void onError(OptError error) {
            Logger.d(TAG, "onError ->> error code: " + error);
            sendDataErrorMsg(error);
        }

        @Override
        public com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo onGetSelfAccount(
                com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo self) {
            Logger.d(TAG, "onGetSelfAccount ->> begin");
            // A missing or invalid self account is ignored, so the list is not built until a valid
            // one arrives.
            if (self == null || !self.isValid()) {
                return null;
            }
            AccountInfo account = new AccountInfo(self.getUserId(), self.getNickName(), self.getUserName());
            account.setIconURL(self.getIconUrl());
            // The name and id are stored before the message is sent, because
            // handleGetParentAccount queries the binding database with mSelfUserId when it handles
            // that message.
            mSelfAccountName = account.getUserName();
            mSelfUserId = account.getUserId();
            sendSelfAccountMsg(account);
            AccountHelper.saveMyAccount(mContext, account);
            return self;
        }

        @Override
        public List<StudentInfo> onGetBindAccount(List<StudentInfo> accounts) {
            Logger.d(TAG, "onGetBindAccount ->> begin");
            sendBindAccountMsg(accounts);
            return accounts;
        }

        @Override
        public LocationData onSelfLocation(LocationData data) {
            Logger.d(TAG, "onSelfLocation ->> begin");
            sendSelfLocationMsg(data);
            return data;
        }
    };

    /**
     * Any touch on the map turns the navi button gray; NaviButtonListener turns it blue again when
     * the view recentres on the parent.
     */
    private AMap.OnMapTouchListener mOnMapTouchListener = new AMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent arg0) {
            Logger.d(TAG, "OnMapTouchListener ");
            mNaviButton.setBackgroundResource(R.drawable.ic_ls_location_gray);
        }
    };

    private boolean mLockReloadOpt = false;

    private LinearLayout mActionBar;

    private ImageView mMenuButton;

    /**
     * Time of the last push token request; 0 means none yet.
     */
    private long lastRequestTokenTime = 0;

    /**
     * Builds the list around the parent's own account. Example: with an empty list and one pending
     * binding, the placeholder goes in at 0 and self is appended, giving [placeholder, self]. The
     * binding is then inserted at index 1, giving [placeholder, binding, self]. If the list
     * already had entries, the old last entry is replaced by the new self, and its icon is kept.
     */
    private void handleGetParentAccount(Message msg) {
        ArrayList<BindingAccountInfo> infos = BindingAccountDBHelper.getInstance()
                .getAllBindingAccountInfo(mContext, mSelfUserId);
        int bindingAccountsSize = infos.size();

        AccountInfo myAccount = (AccountInfo) msg.obj;
        AccountInfo defaultAccount = buildAddAccountData();
        boolean isDefaultAccountExist = false;
        // first time start. no bind account and no binding account
        if (mAccountList.size() == 0 && bindingAccountsSize < MAX_COUNT_TO_SHOW) {
            mAccountList.add(0, defaultAccount);
            isDefaultAccountExist = true;
        }

        int selfPosition = mAccountList.size() - 1;
        // Index 0 is not replaced, so a list holding only the placeholder keeps it and self is
        // appended after it.
        if (selfPosition > 0) {
            myAccount.setIconBitMap(mAccountList.get(selfPosition).getIconBitMap());
            mAccountList.remove(selfPosition);
        }
        mAccountList.add(myAccount);
        // Only 1 or 2 pending bindings are inserted, and the loop stops once the list holds
        // MAX_COUNT_TO_SHOW + 1 entries.
        if (bindingAccountsSize > 0 && bindingAccountsSize < MAX_COUNT_TO_SHOW + 1) {
            for (int i = 0; i < bindingAccountsSize; i++) {
                if (mAccountList.size() == MAX_COUNT_TO_SHOW + 1) {
                    break;
                }
                BindingAccountInfo info = infos.get(i);
                String parentUserId = info.getParentUserId();
                // Rows owned by another parent id are skipped.
                if (!TextUtils.isEmpty(parentUserId) && parentUserId.equals(mSelfUserId)) {
                    String bindingUserId = info.getBindingUserId();
                    AccountInfo addUsrToBind = new AccountInfo(bindingUserId, null, null);
                    addUsrToBind.setUserName(info.getUserName());
                    addUsrToBind.setNickName(info.getNickName());
                    addUsrToBind.setSimpleAddress(getListNote(info.getBindStatus()));
                    // When the placeholder was added, each insert moves one place right, so
                    // pending entries stay between the add slot and self.
                    int tempPosition = i;
                    if (isDefaultAccountExist) {
                        tempPosition = i + 1;
                    }
                    mAccountList.add(tempPosition, addUsrToBind);
                }
            }
            // Fetches nickname and icon for every member entry except self.
            queryAccountDetail();
        }

        Logger.d(TAG, "mFamilyListAdapter ->> setList() one.");
        // Fetches the parent's icon, redraws the list, moves the camera to the stored history
        // position and hides the loading screen, in that order.
        downloadIcon(myAccount.getUserId(), myAccount.getIconURL());
        updateMemberList();
        handleHistoryLocation(myAccount.getUserId());
        hideLoading();
    }

    /**
     * Maps a stored binding status to the note shown under a pending entry. "bind_status_refuse"
     * and "bind_status_timeout" get their own strings, with 3 formatted into the timeout text. Any
     * other status, null included, gets the default note.
     */
    private String getListNote(String status) {
        String note = getString(R.string.binding_student_again_note);
        if ("bind_status_refuse".equals(status)) {
            note = getString(R.string.student_refuse_bind_content);
        } else if ("bind_status_timeout".equals(status)) {
            note = getString(R.string.bind_account_timeout_content, 3);
        }
        return note;
    }

    /**
     * Refreshes the banners and reloads locations only when location access is not disabled.
     */
    private void handleLocationModeChangeMsg() {
        updateErrorLayout(false);
        if (!CommonUtils.isLocationAccessDisabled(mContext)) {
            mHandler.removeMessages(MSG_RELOAD_LOCATION);
            mHandler.sendEmptyMessage(MSG_RELOAD_LOCATION);
        }
    }

    /**
     * Moves the camera without animation to the stored position at zoom 13. If no history exists,
     * the camera stays where it is.
     */
    private void handleHistoryLocation(String userId) {
        LocationData hisData = HistoryLocationDBHelper.getInstance().getHisLocationByUsrID(mContext, userId);
        if (hisData != null) {
            moveMapByUpdate(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(hisData.getLatitude(), hisData.getLongitude()), SCALE_LOW));
        }
    }

    /**
     * Renames the last list entry, which is the parent's own. The list is redrawn now if the
     * activity is visible, otherwise on the next resume.
     */
    private void handleUpdateMyDisplayName(Message msg) {
        String nickName = (String)msg.obj;
        int memberMenuSize;
        if (mAccountList == null) {
            memberMenuSize = 0;
        } else {
            memberMenuSize = mAccountList.size();
        }
        if (memberMenuSize > 0) {
            AccountInfo myAccount = mAccountList.get(memberMenuSize - 1);
            myAccount.setNickName(nickName);
            if (!mIsPaused) {
                updateMemberList();
            } else {
                mIsAccountInfoChanged = true;
            }
        }
    }

    /**
     * A null or empty URL is ignored. The download is keyed by the account id that AccountHelper
     * stored.
     */
    private void handleUpdateMyIcon(Message msg) {
        String iconUrl = (String)msg.obj;
        if (iconUrl == null || "".equals(iconUrl)) {
            return;
        }
        String selfAccountId = AccountHelper.getMyAccount(mContext);
        downloadIcon(selfAccountId, iconUrl);
    }

    /**
     * Notes from the binding database are applied before the adapter gets the list, so pending
     * entries show their status rather than an address. The count is updated even when the adapter
     * does not exist yet.
     */
    private void updateMemberList() {
        if (mFamilyListAdapter != null) {
            resumeBindingNote();
            mFamilyListAdapter.setList(mAccountList);
            mFamilyListAdapter.notifyDataSetChanged();
        }
        updateMemberCount();
    }

    /**
     * Counts only entries with a user id, so the add slot is not counted. The report at the end
     * runs on every call, whether or not the count changed.
     */
    private void updateMemberCount() {
        int count = 0;
        if (mAccountList != null) {
            for (AccountInfo element : mAccountList) {
                if (element.getUserId() != null) {
                    count++;
                }
            }
        }
        Logger.d(TAG, "updateMemberCount ->> get count: " + count);
        if (count != mMemberCount) {
            mMemberCount = count;
        }
        ReporterUtils.report(mContext, 3);
    }

    /**
     * Needs both a position and the loader's current account. The account supplies the id and name
     * that makeMarkerOption builds the marker from.
     */
    private void updateSelfMarker(LatLng latLng) {
        if (latLng == null) {
            Logger.w(TAG, "updateSelfMarker ->> get null data.");
            return;
        }
        if (mDataLoader == null || mDataLoader.getCurrentAccount() == null) {
            Logger.w(TAG, "updateSelfMarker ->> get null dataLoader.");
            return;
        }
        com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo selfAccount = mDataLoader.getCurrentAccount();
        LocationData data = new LocationData();        //UI update
        String usrName = selfAccount.getUserName();
        String usrId = selfAccount.getUserId();
        data.setUsrId(usrId);
        data.setUsrName(usrName);
        data.setLatitude(latLng.latitude);
        data.setLongitude(latLng.longitude);
        MarkerOptions markerOption = data.makeMarkerOption(MARKER_SORT_SELF);
        ArrayList<Marker> markers = mMarkerSet.getMarkerList();
        // Reuses a marker already on the map with the same title and moves it, so the parent never
        // gets a second marker.
        mSelfMark = filterSameTitleMarker(markers, markerOption, false);
        updateMarker(mSelfMark);
    }

    /**
     * Rebuilds the list from the bound accounts and the stored pending bindings. Example: with 1
     * bound and 0 pending, the total is 1, below 2, so the result is [placeholder, bound, self].
     * With 1 bound and 1 pending, the total is 2, giving [pending, bound, self]. It returns false
     * for null input or more than 2 bound accounts, in which case the caller skips the refresh.
     */
    private boolean updateAccountList(List<AccountInfo> bindAccounts) {
        if (bindAccounts == null) {
            return false;
        }
        // delete value from binding and binded
        int memberMenuSize = mAccountList.size();
        AccountInfo info = null;
        if (memberMenuSize > 0) {
            info = mAccountList.get(memberMenuSize - 1);//save self info
        }
        // The copy of self is taken before clear(), so the parent's entry survives the rebuild and
        // is appended last.
        AccountInfo self = new AccountInfo(info);
        ArrayList<BindingAccountInfo> infos = BindingAccountDBHelper.getInstance()
                .getAllBindingAccountInfo(mContext, mSelfUserId);
        // Pending rows for users that are now bound are deleted, then the rows are read again so
        // the counts below match the database.
        removeTheSameAccountInBindingAccounts(bindAccounts, infos);
        infos = BindingAccountDBHelper.getInstance()
                .getAllBindingAccountInfo(mContext, mSelfUserId);

        mAccountList.clear();
        int bindAccountSize = bindAccounts.size();
        int bindingAccountSize = infos.size();
        int totalSize = bindAccountSize + bindingAccountSize;
        // if bind accounts size is bigger than MAX_COUNT_TO_SHOW
        if (bindAccountSize > MAX_COUNT_TO_SHOW) {
            Logger.w(TAG, "updateAccountList ->> get bind accounts size is too big to show!"
                    + " bindAccountSize" + bindAccountSize);
            return false;
        }
        // all slots are taken by bound accounts, so pending bindings are dropped
        if (bindAccountSize == MAX_COUNT_TO_SHOW) {
            BindingAccountDBHelper.getInstance().deleteAllBindingAccounts(mContext);
        }
        // binding+binded accounts count in db is bigger than MAX_COUNT_TO_SHOW
        if (totalSize > MAX_COUNT_TO_SHOW) {
            // The surplus rows are deleted and read again, so bindingAccountSize matches what is
            // left before the loop uses it.
            BindingAccountDBHelper.getInstance()
                    .deleteRedundantBindingAccounts(mContext, mSelfUserId, totalSize);
            infos = BindingAccountDBHelper.getInstance()
                    .getAllBindingAccountInfo(mContext, mSelfUserId);
            bindingAccountSize = infos.size();
        } else if (totalSize < MAX_COUNT_TO_SHOW) {
            AccountInfo addUsrToAdd = buildAddAccountData();
            mAccountList.add(addUsrToAdd);
        }
        Logger.d(TAG, "updateAccountList ->> get totalSize is max: " + totalSize);

        // Pending entries are added before bound ones, and only rows owned by this parent become
        // entries.
        for (int i = 0; i < bindingAccountSize; i++) {
            BindingAccountInfo bindingaccountinfo = infos.get(i);
            String parentUserId = bindingaccountinfo.getParentUserId();
            if (!TextUtils.isEmpty(parentUserId) && parentUserId.equals(mSelfUserId)) {
                String bindingUserId = bindingaccountinfo.getBindingUserId();
                AccountInfo addUsrToBind = new AccountInfo(bindingUserId, null, null);
                addUsrToBind.setUserName(bindingaccountinfo.getUserName());
                addUsrToBind.setNickName(bindingaccountinfo.getNickName());
                addUsrToBind.setSimpleAddress(getListNote(bindingaccountinfo.getBindStatus()));
                mAccountList.add(addUsrToBind);
            }
        }

        for (int i = 0; i < bindAccountSize; i++) {
            AccountInfo info1 = bindAccounts.get(i);
            mAccountList.add(info1);
        }
        mAccountList.add(self);
        return true;
    }

    /**
     * For each bound account, deletes the pending row with the same user id, but only among rows
     * owned by mSelfUserId. The loops walk the list read earlier, so the deletions do not change
     * the indices being walked.
     */
    private void removeTheSameAccountInBindingAccounts(List<AccountInfo> bindAccounts,
                                                       ArrayList<BindingAccountInfo> infos) {
        int bindSize = bindAccounts.size();
        int bindingSize = infos.size();
        for (int i = 0; i < bindSize; i++) {
            String bindUserId = bindAccounts.get(i).getUserId();
            Logger.d(TAG, "removeTheSameAccountInBindingAccounts ->> get bindUserId: " + bindUserId);
            for (int j = 0; j < bindingSize; j++) {
                String parentUserId = infos.get(j).getParentUserId();
                if (TextUtils.isEmpty(parentUserId) || !parentUserId.equals(mSelfUserId)) {
                    continue;
                }
                String bindingUserId = infos.get(j).getBindingUserId();
                Logger.d(TAG, "removeTheSameAccountInBindingAccounts ->> get bindingUserId: " + bindingUserId);
                if (bindUserId != null && bindUserId.equals(bindingUserId)) {//if it has bind for this account
                    BindingAccountDBHelper.getInstance()
                            .deleteAssignBindingAccount(mContext, mSelfUserId, bindUserId);//delete binding account
                }
            }
        }
    }

    /**
     * Handles the bound-account list from the loader. It rebuilds mAccountList, tells
     * BindInfoManager the bound names, redraws the list and starts detail queries. Each failed
     * step returns early and leaves the adapter as it was.
     */
    private void updateMemberList(Message msg) {
        Logger.d(TAG, "updateMemberList ->> get message: " + msg);
        List<AccountInfo> bindAccounts = new ArrayList<>();
        List<String> bindUsrNames = new ArrayList<>();
        if (!getAccounts(msg, bindAccounts, bindUsrNames)) {
            Logger.d(TAG, "updateMemberList ->> getAccounts() return false.");
            return;
        }
        if (bindAccounts.size() > MAX_COUNT_TO_SHOW) {
            return;
        }
        if (!updateAccountList(bindAccounts)) {
            return;
        }
        BindInfoManager.getInstance(this).updateBindInfo(this, bindUsrNames);
        Logger.d(TAG, "mFamilyListAdapter ->> setList() two.");
        updateMemberList();
        queryAccountDetail();
    }

    /**
     * Turns the two parallel lists in the message into AccountInfo entries. Both lists must be
     * present, non-empty and the same length. An id already in mAccountList reuses that entry,
     * renamed and with its address cleared; otherwise a new entry is made.
     */
    private boolean getAccounts(Message msg, List<AccountInfo> outBindAccounts, List<String> outBindNames) {
        Bundle data = msg.getData();
        if (data == null) {
            Logger.w(TAG, "getAccounts ->> get null data.");
            return false;
        }

        ArrayList<String> usrNames = data.getStringArrayList(USER_NAME);
        ArrayList<String> usrIDs = data.getStringArrayList(USER_ID);
        if (usrNames == null || usrIDs == null || usrIDs.size() == 0 || usrNames.size() == 0
                || usrNames.size() != usrIDs.size()) {
            return false;
        }

        int size = usrIDs.size();
        for (int i = 0; i < size; i++) {
            AccountInfo info = null;
            for (AccountInfo accountInfo : mAccountList) {
                if (usrIDs.get(i).equals(accountInfo.getUserId())) {
                    info = accountInfo;
                    accountInfo.setUserName(usrNames.get(i));
                    accountInfo.setSimpleAddress(ADDRESS_NULL);
                    break;
                }
            }
            if (info == null) {
                // The constructor order is (id, nickname, name), so a new entry starts with an
                // empty nickname.
                info = new AccountInfo(usrIDs.get(i), ADDRESS_NULL, usrNames.get(i));
            }
            outBindNames.add(info.getUserName());
            outBindAccounts.add(info);
        }
        return true;
    }

    /**
     * initData must come first, because it creates mContext and mAccountList, which the loader
     * callbacks and initMemberList use. The map is set up before initMemberList, and the list view
     * it finds is later read by the map centring code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate ->> begin. savedInstanceState = " + savedInstanceState);
        super.onCreate(savedInstanceState);
        initData();
        initDataLoader();
        initMapView(savedInstanceState);
        initActionBar();
        initLocationServiceErrorView();
        initMemberList();
        Logger.d(TAG, "bigdata report, enter parent location activity.");
        ReporterUtils.report(getBaseContext(), 5);
    }

    /**
     * Creates the shared list and the helpers and receivers that report through mHandler. It also
     * registers the bind-info listener that onDestroy removes.
     */
    private void initData() {
        mContext = this;
        mAccountList = new ArrayList<>();
        mAccountHelper = new AccountHelper(mContext, mHandler);
        mNetChangeReceiver = new NetChangeReceiver(mContext, mHandler);
        mLocationModeChangeReceiver = new LocationModeChangeReceiver(mContext, mHandler);
        BindInfoManager.getInstance(this).addContentListener(mUsrInfoListener);
        mAccountHelper.initBroadcast();
        mBindingAccountData = new BindingAccountData(mHandler, mContext);
        mBindingAccountData.init();
    }

    /**
     * Loader in mode 0 with mLocationCb as its listener. Its onCreate, onResume, onPause and
     * onDestroy are called from the matching activity methods.
     */
    private void initDataLoader() {
        mLoaderOpt = new LocationLoaderOption();
        mLoaderOpt.setLoadMode(0);
        mDataLoader = new LocationLoaderAdapter(mContext, mLoaderOpt);
        mDataLoader.setLocationListener(mLocationCb);
        mDataLoader.onCreate();
    }

    /**
     * Wraps a loader error for handleErrorMsg on the handler thread.
     */
    private void sendDataErrorMsg(OptError data) {
        Message msg = mHandler.obtainMessage(MSG_GET_DATA_ERROR);
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    private void sendSelfLocationMsg(LocationData data) {
        // Missing fixes and fixes that fail isValidLatLng are dropped here, so the self marker
        // never moves to them.
        if (data == null || !data.isValidLatLng()) {
            Logger.w(TAG, "sendSelfLocationMsg ->> get invalid location data: " + data);
            return;
        }
        Message msg = mHandler.obtainMessage(MSG_GET_SELF_LOCATION);
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    private void sendSelfAccountMsg(AccountInfo accountInfo) {
        Message msg = mHandler.obtainMessage(MSG_GET_PARENT_ACCOUNT);
        msg.obj = accountInfo;
        mHandler.sendMessage(msg);
    }

    /*
     * get binding msg, update the account list
     */
    private void sendBindAccountMsg(List<StudentInfo> data) {
        // A null or empty list returns before the caches are cleared, so earlier bound data stays
        // in place.
        if (data == null || data.size() <= 0) {
            return;
        }
        ArrayList<String> usrNames = new ArrayList<>();
        ArrayList<String> usrIds = new ArrayList<>();
        clearBindCacheData();

        // Duplicate and null ids are skipped. The message lists and the caches are filled in the
        // same order, so index i of names matches index i of ids.
        for (StudentInfo account : data) {
            String usrId = account.getUserId();
            if (usrId != null && !usrIds.contains(usrId)) {
                usrIds.add(usrId);
                usrNames.add(account.getUserName());
                mBindUserIds.add(usrId);
                mBindAccountNames.add(account.getUserName());
            }
        }
        Message msg = mHandler.obtainMessage(MSG_UPDATE_MEMBER_LIST_FROM_BINDING);
        msg.what = MSG_UPDATE_MEMBER_LIST_FROM_BINDING;
        Bundle accountInfo = new Bundle();
        accountInfo.putStringArrayList(USER_NAME, usrNames);
        accountInfo.putStringArrayList(USER_ID, usrIds);
        msg.setData(accountInfo);
        mHandler.sendMessage(msg);
    }

    private void clearBindCacheData() {
        mBindUserIds.clear();
        mBindAccountNames.clear();
    }

    /**
     * Rebuilds the bind caches from the given entries. Null entries, entries without an id and
     * repeated ids are skipped; null or empty input leaves both caches empty.
     */
    private void updateBindCacheData(List<AccountInfo> data) {
        Logger.d(TAG, "updateBindCacheData data.size=" + (data != null ? data.size() : "null"));
        clearBindCacheData();
        if (data == null || data.size() == 0) {
            return;
        }

        int size = data.size();
        for (int i = 0; i < size; i++) {
            AccountInfo account = data.get(i);
            if (account != null) {
                String usrId = account.getUserId();
                if (usrId != null && !mBindUserIds.contains(usrId)) {
                    mBindUserIds.add(usrId);
                    mBindAccountNames.add(account.getUserName());
                }
            }
        }
    }

    /**
     * Only fixes for a user id in the list are drawn. The entry's icon is copied onto the data
     * before the marker is made, then reverse geocoding fetches that member's address.
     */
    private void handleLocationMsg(Message msg) {
        Logger.w(TAG, "handleLocationMsg ->> begin.");
        LocationData data = (LocationData) msg.obj;
        if (data == null) {
            Logger.w(TAG, "handleLocationMsg ->> get null data.");
            return;
        }
        for (AccountInfo info : mAccountList) {
            String userId = info.getUserId();
            if (userId != null && userId.equals(data.getUsrId())) {
                // UI update
                data.setIconBitMap(info.getIconBitMap());
                Marker marker = showMarker(data);
                updateMarker(marker);

                // address update
                geoCodeToAddress(mContext, data.getUsrName(), data.getLatitude(), data.getLongitude());
                break;
            }
        }
    }

    private void handleSelfLocationMsg(Message msg) {
        Logger.w(TAG, "handleSelfLocationMsg ->> begin.");
        LocationData data = (LocationData) msg.obj;
        if (data == null) {
            Logger.w(TAG, "handleSelfLocationMsg ->> get null data.");
            return;
        }

        // Keeps the position in mLatLng so the navi button can zoom to it later.
        mLatLng = new LatLng(data.getLatitude(), data.getLongitude());
        updateSelfMarker(mLatLng);
    }

    /**
     * Error code 1 shows the reconnect view. Code 4 hands the error's user ids to the adapter's
     * timeout set and redraws the list. Other codes are only logged.
     */
    private void handleErrorMsg(Message msg) {
        OptError error = (OptError) msg.obj;
        if (error == null) {
            return;
        }
        int eCode = error.getErrorCode();
        switch (eCode) {
            case 1:
                showReconnectView();
                break;
            case 4:
                mFamilyListAdapter.setTimeOutIds(error.getUsrID());
                mFamilyListAdapter.notifyDataSetChanged();
                break;
            default:
                Logger.w(TAG, "handleErrorMsg ->> get unknow error: " + eCode);
                break;
        }
    }

    /**
     * The user name is held by GeoCallback, so the address result can be matched back to a list
     * entry in updateLocationDisplay.
     */
    private void geoCodeToAddress(Context context, String usrName, double lat, double lng) {
        AMapInstrument amapInstrument = new AMapInstrument();
        GeoCallback geoCallback = new GeoCallback(usrName);
        amapInstrument.getReoCode(context, lat, lng, geoCallback);
    }

    private void updateLocationDisplay(Message msg) {
        Logger.d(TAG, "updateLocationDisplay ->> begin.");
        LocationData data = (LocationData) msg.obj;
        // Only results with error code 1000 are applied; other codes leave the old address in
        // place.
        if (data == null || 1000 != data.getErrorCode()) {
            Logger.w(TAG, "updateLocationDisplay ->> get null data.");
            return;
        }
        String usrName = data.getUsrName();
        Logger.d(TAG, "updateLocationDisplay ->> usrName: " + usrName);
        if (usrName == null) {
            return;
        }
        int size = mAccountList.size();
        // Entries are matched by user name, not id, and only the first match is updated.
        for (int i = 0; i < size; i++) {
            Logger.d(TAG, "updateLocationDisplay ->> i: " + i + ", mAccountList: " + mAccountList.get(i));
            if (usrName.equals(mAccountList.get(i).getUserName())) {
                mAccountList.get(i).setAddress(data.getAddress());
                mAccountList.get(i).setSimpleAddress(data.getSimpleAddress());
                Logger.d(TAG, "mFamilyListAdapter ->> setList() three.");
                updateMemberList();
                break;
            }
        }
    }

    /**
     * Builds a member-style marker option and places or moves that member's marker; returns null
     * when no option can be made.
     */
    private Marker showMarker(LocationData data) {
        Logger.d(TAG, "showMarker ->> begin for " + data.getUsrId() + ", icon=" + data.getIconBitMap());
        Marker marker = null;
        MarkerOptions option = data.makeMarkerOption(MARKER_SORT_MEMBER);
        if (option != null) {
            List<Marker> markers = mMarkerSet.getMarkerList();
            marker = filterSameTitleMarker(markers, option, false);
        }
        return marker;
    }

    private void updateMarker(Marker marker) {
        if (marker == null) {
            return;
        }
        mMarkerSet.updateMark(marker);
    }

    /**
     * With no positions nothing happens. With one, the camera zooms to it at level 16. With
     * several, the camera fits them all.
     */
    private void showAllMarkers() {
        final LatLngBounds.Builder boundsBuilder = mMarkerSet.getLatLngBounds();
        ArrayList<LatLng> list = mMarkerSet.getLatLng();
        int listSize = list.size();
        Logger.d(TAG, "showAllMark , got list count: " + listSize);
        if (listSize < 1) {
            Logger.e(TAG, "showAllMark , got list is null return");
            return;
        }

        if (listSize == 1) {
            animateMapByUpdate(MapCameraFactory.parseZoomLatlng(list.get(0), SCALE_HIGH));
            return;
        }
        animateMapWithBounds(boundsBuilder);
    }

    /**
     * A 500 ms animation with a callback that does nothing.
     */
    private void animateMapByUpdate(CameraUpdate cameraUpdate) {
        mAMap.animateCamera(cameraUpdate, 500, new AnimationCancelCallBack());
    }

    private void animateMapByUpdate(CameraUpdate cameraUpdate, AMap.CancelableCallback cancelableCallback) {
        mAMap.animateCamera(cameraUpdate, cancelableCallback);
    }

    /**
     * Fits all markers into the area above the list. Example with density 3 and a 900 px list:
     * contentViewHeight is 300. A 150 px action bar gives 50 × 2 = 100. With a screen height of
     * 1200, height is 1200 - 300 - 400 = 500, passed as 1500. The padding is 120 × 3 = 360.
     */
    private void animateMapWithBounds(LatLngBounds.Builder boundsBuilder) {
        float density = ScreenUtils.getDensity(mContext);
        int screenWidth = ScreenUtils.getScreenWith(mContext);
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        //The total height of the list
        int contentViewHeight = (int) (mFamilyListView.getHeight() / density);
        //The current device has the height of the status bar and the action bar
        int actionBarHeight = (int) (mActionBar == null ? 0 : mActionBar.getHeight() / density) * 2;
        int height = screenHeight - contentViewHeight - actionBarHeight * 4;
        //Edge vacancy required space
        int boundSize = (int) (120 * ScreenUtils.getDensity(mContext));
        // When the list is hidden, the whole map view is used with the same padding and no
        // follow-up shift.
        if (mFamilyListView.getVisibility() != View.VISIBLE) {
            animateMapByUpdate(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), boundSize));
        } else {
            // When the list is visible, an explicit size is given, and MyAnimationCancelCallBack
            // moves the centre again once the animation ends.
            animateMapByUpdate(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),
                    (int) (screenWidth * density), (int) (height * density), boundSize),
                    new MyAnimationCancelCallBack());
        }
    }

    /**
     * The map view must receive the saved state in onCreate, and the map and projection are read
     * only after that. This method also finds the loading, login-error and navi views and sets
     * their listeners.
     */
    private void initMapView(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mMapProjection = mAMap.getProjection();
        mAMap.setOnMapTouchListener(mOnMapTouchListener);
        //loading ui init
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        mloadingContainerIng = (LinearLayout) findViewById(R.id.loading_container_ing);
        mloadingContainerAfter = (RelativeLayout) findViewById(R.id.loading_container_after);
        RelativeLayout loadingContainerAfter = mloadingContainerAfter;

        mLoginErrorLayout = (LinearLayout) findViewById(R.id.login_error_layout);
        mReLoginButton = (Button) findViewById(R.id.re_login_btn);
        mReLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickReLogin();
            }
        });

        mMemberTitle = (LinearLayout) findViewById(R.id.member_title);
        //navi button init
        mNaviButton = (ImageButton) findViewById(R.id.navi_button);
        mNaviButton.setOnClickListener(new NaviButtonListener());
        mNaviButton.setBackgroundResource(R.drawable.ic_ls_location_gray);
        CommonUtils.setViewTopMarginDefault(this, loadingContainerAfter);
    }

    /**
     * Timeout marks are cleared before the reload, so only users that time out again are marked.
     */
    private void handleReloadLocationMsg() {
        mFamilyListAdapter.initTimeOutIds();
        mDataLoader.reLoadMembersLocation();
    }

    private void handleUnlockReloadLocationMsg() {
        mLockReloadOpt = false;
    }

    /**
     * Acts only when the new bound-user list exists and is empty: the list is rebuilt with no
     * bound accounts and the caches are refreshed. In every other case it returns, and the caller
     * still reloads locations.
     */
    private void handleBindUsrChangedMsg(Message msg) {
        Bundle data = msg.getData();
        if (data == null) {
            Logger.w(TAG, "handleBindUsrChangedMsg ->> get null data.");
            return;
        }
        ArrayList<String> usrs = data.getStringArrayList(BIND_USR_DATA);
        if (usrs == null || !usrs.isEmpty()) {
            return;
        }
        updateAccountList(new ArrayList<AccountInfo>());
        updateMemberList();
        updateBindCacheData(mAccountList);
    }

    /**
     * The null user id is what marks this entry as the add slot. onClickListItem opens the binding
     * screen for it, and updateMemberCount leaves it out of the count.
     */
    private AccountInfo buildAddAccountData() {
        String title = mContext.getResources().getString(R.string.add_student_account_title);
        String note = mContext.getResources().getString(R.string.add_student_account_body);
        AccountInfo accountInfo = new AccountInfo(null, title, ADDRESS_NULL);
        accountInfo.setSimpleAddress(note);
        return accountInfo;
    }

    private void initMemberList() {
        mFamilyListAdapter = new FamilyListAdapter(this, mAccountList, mHandler);
        mFamilyListAdapter.setMarkerControler(this);
        mFamilyListView = (ListView) findViewById(R.id.content_list_view);
        mFamilyListView.setAdapter(mFamilyListAdapter);
        mFamilyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The map is recentred for the list layout before the click is routed.
                setMapCenter(true);
                onClickListItem(position);
            }
        });
    }

    /**
     * setIntent makes the new extras visible to later getIntent calls, both here and in the
     * notification check after icon downloads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(TAG, "onNewIntent " + intent);
        setIntent(intent);
        updateMemberListToBind();
    }

    /**
     * Applies a delete or add request carried by the intent. Example add: [placeholder, self] has
     * size 2, so the new pending entry goes to index 1, giving [placeholder, new, self]. At size 3
     * it takes over the placeholder in place. If the first entry already has an id, the list is
     * full and nothing changes.
     */
    private void updateMemberListToBind() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String userId = intent.getStringExtra(INTENT_TO_BIND_USER_ID);
        if (TextUtils.isEmpty(userId)) {
            Logger.e(TAG, "updateMemberListToBind ->> get null userId!");
            return;
        }
        String accountName = intent.getStringExtra(INTENT_USER_ACCOUNT_NAME);
        String nickName = intent.getStringExtra(INTENT_USER_NICK_NAME);
        Bitmap icon = intent.getParcelableExtra(INTENT_USER_IMG);
        boolean isDeleteMember = intent.getBooleanExtra(INTENT_LOCATION_USER_ID_FOR_DELETE, false);
        boolean isUpdateMember = intent.getBooleanExtra(INTENT_LOCATION_USER_ID_FOR_UPDATE, false);
        Logger.d(TAG, "updateMemberListToBind --> isDeleteMember: " + isDeleteMember
                + ", isUpdateMember : " + isUpdateMember);
        if (isDeleteMember) {
            int accountSize = mAccountList.size();
            for (int i = 0; i < accountSize; i++) {
                if (userId.equals(mAccountList.get(i).getUserId())) {
                    AccountInfo firstAccount = mAccountList.get(0);
                    // If the list had no add slot, a new one is put at the front after the
                    // removal, so the freed slot can be used to add an account again.
                    if (!TextUtils.isEmpty(firstAccount.getUserId())) {
                        mAccountList.remove(i);
                        mAccountList.add(0, buildAddAccountData());
                    } else {
                        mAccountList.remove(i);
                    }
                    mFamilyListAdapter.notifyDataSetChanged();
                    BindingAccountDBHelper.getInstance()
                            .deleteAssignBindingAccount(mContext, mSelfUserId, userId);
                    // A per-user flag, stored under a key built from "is_binding_account_delete"
                    // plus the user id, records that the user was deleted.
                    SharedPreferencesUtils.
                            setBooleanValue(mContext, "is_binding_account_delete" + userId, true);

                    break;
                }
            }
        } else if (isUpdateMember) {
            // A user already stored as a pending binding is not added again.
            if (BindingAccountDBHelper.getInstance()
                    .isUserIdSavedInBindingAccounts(mContext, mSelfUserId, userId)) {
                Logger.d(TAG, "updateMemberListToBind ->> userId is already exists!");
                return;
            }
            int accountSize = mAccountList.size();
            if (accountSize < MAX_COUNT_TO_SHOW + 1 && accountSize > 1) {
                AccountInfo defaultAccount = new AccountInfo(userId, null, ADDRESS_NULL);
                defaultAccount.setUserName(accountName);
                defaultAccount.setNickName(nickName);
                defaultAccount.setIconBitMap(icon);
                defaultAccount.setSimpleAddress(mContext.getResources().getText(R.string.binding_student_again_note).toString());
                mAccountList.add(1, defaultAccount);
                mFamilyListAdapter.notifyDataSetChanged();
                BindingAccountInfo info = new BindingAccountInfo(mSelfUserId, userId, accountName, nickName, "bind_status_binding");
                BindingAccountDBHelper.getInstance().setBindingAccountInfo(this, info);
            } else if (accountSize == MAX_COUNT_TO_SHOW + 1) {
                AccountInfo firstAccount = mAccountList.get(0);
                if (!TextUtils.isEmpty(firstAccount.getUserId())) {
                    Logger.w(TAG, "updateMemberListToBind ->> bindAccounts already reach th limit");
                    return;
                }
                firstAccount.setUserId(userId);
                firstAccount.setUserName(accountName);
                firstAccount.setNickName(nickName);
                firstAccount.setIconBitMap(icon);
                firstAccount.setSimpleAddress(mContext.getResources().getText(R.string.binding_student_again_note).toString());
                mFamilyListAdapter.notifyDataSetChanged();
                BindingAccountInfo info = new BindingAccountInfo(mSelfUserId, userId, accountName, nickName, "bind_status_binding");
                BindingAccountDBHelper.getInstance().setBindingAccountInfo(mContext, info);
            }
        }
    }

    /**
     * The last position opens the parent's own account settings. Any other valid position is
     * routed by its entry: no id opens the binding screen, a stored pending binding opens its
     * detail screen, and anything else opens the member's location screen.
     */
    private void onClickListItem(int position) {
        if (position == mAccountList.size() - 1) {
            Logger.d(TAG, "onClickListItem ->> click slef ,ready to jump");
            onClickSelf();
            return;
        }
        // User-created members
        // Determine whether you click on a student that you have requested to bind.
        if (position < mAccountList.size() - 1 && position >= 0) {
            AccountInfo data = mAccountList.get(position);
            String userId = data.getUserId();
            if (TextUtils.isEmpty(userId)) {
                onClickAddAccount();
            } else if (BindingAccountDBHelper.getInstance()
                    .isUserIdSavedInBindingAccounts(mContext, mSelfUserId, userId)) {
                onClickBindingAccount(mAccountList.get(position));
            } else {
                onClickMember(data);
            }
        }
    }

    private void onClickBindingAccount(AccountInfo clickedAccount) {
        Intent intent = new Intent(mContext, AccountDetailActivity.class);
        intent.putExtra(INTENT_LOCATION_USER_ID, clickedAccount.getUserId());
        intent.putExtra(INTENT_LOCATION_ACCOUNT_NAME, clickedAccount.getUserName());
        intent.putExtra(INTENT_LOCATION_ACCOUNT_NICK_NAME, clickedAccount.getNickName());
        intent.putExtra(INTENT_LOCATION_ACCOUNT_ICON, clickedAccount.getIconBitMap());
        mContext.startActivity(intent);
    }

    /**
     * Started for a result, so onActivityResult can pick up the member's address, location and
     * icon, or a delete.
     */
    private void onClickMember(AccountInfo member) {
        if (member == null || member.getUserId() == null) {
            Logger.w(TAG, "onClickMember ->> get invalid account info.");
            return;
        }
        Intent intent = new Intent(mContext, MemberLocationActivity.class);
        intent.putExtra(USER_NAME, member.getUserName());
        intent.putExtra(BIND_NICk_NAME, member.getNickName());
        intent.putExtra(USER_ID, member.getUserId());
        intent.putExtra(ICON_IMAGE, member.getIconBitMap());
        startActivityForResult(intent, REQUEST_TO_MEMBER_ACTIVITY);
    }

    private void onClickAddAccount() {
        Intent intent = new Intent(mContext, BindStudentAccountActivity.class);
        intent.putExtra(INTENT_SELF_ACCOUNT_NAME, mSelfAccountName);
        intent.putExtra(INTENT_BIND_ACCOUNT_NAMES, mBindAccountNames);
        intent.putExtra(INTENT_SELF_USER_ID, mSelfUserId);
        intent.putExtra(INTENT_BIND_USER_IDS, mBindUserIds);
        startActivity(intent);
    }

    /**
     * Opens an external account settings screen, found by action and package, with a logout
     * option. On return, onActivityResult closes this activity if AccountHelper no longer finds an
     * account.
     */
    private void onClickSelf() {
        Logger.d(TAG, "onClickSelf ->> start huawei id");
        Intent intent = new Intent();
        intent.setAction("com.huawei.hwid.ACTION_MAIN_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage("com.huawei.hwid");
        intent.putExtra("channel", 1000005);
        intent.putExtra("showLogout", true);
        startActivityForResult(intent, RESULT_LOGOUT);
    }

    /**
     * The layout is set here; BaseActivity then calls initNetErrorView, which finds its views in it.
     */
    @Override
    public void initView() {
        setNoToolBarContentView(R.layout.activity_location_layout);
    }

    /**
     * Tapping the network error banner opens the system settings screen.
     */
    @Override
    protected void initNetErrorView() {
        mNetErrorLayout = (RelativeLayout) findViewById(R.id.net_error_layout);
        mNetErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.settings.SETTINGS");
                startActivity(intent);
            }
        });
    }

    /**
     * Tapping the location-service banner opens the location settings.
     */
    private void initLocationServiceErrorView() {
        mLocationServiceErrorLayout = (RelativeLayout) findViewById(R.id.location_service_error_layout);
        mLocationServiceErrorLayout.setBackgroundResource(R.drawable.bg_tips);
        mLocationServiceErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startLocationSettingsActivity(mContext);
            }
        });
    }

    /**
     * Releases the loader, the bind-info listener, the map view and the broadcast helpers that
     * were set up in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDataLoader != null) {
            mDataLoader.onDestroy();
        }
        BindInfoManager.getInstance(this).deleteContentListener(mUsrInfoListener);
        mMapView.onDestroy();
        mAccountHelper.uninitBroadcast();
        mBindingAccountData.uninit();
    }

    /**
     * Clears the pause flag before running any deferred refresh. It then resumes the loader and
     * map, registers the receivers and applies results saved from the member screen. Last, it
     * posts MSG_NETWORK_CHANGED, which triggers a location reload whenever the network is up.
     */
    @Override
    protected void onResume() {
        Logger.d(TAG, "onResume() begin.");
        super.onResume();
        mIsPaused = false;
        checkMemberListData();
        mDataLoader.onResume();
        mMapView.onResume();
        mNetChangeReceiver.registerNetWorkListener();
        mLocationModeChangeReceiver.register();
        updateMemberSimpleAddress();
        addMemberMarkerIfNecessary();
        mHandler.sendEmptyMessage(MSG_NETWORK_CHANGED);//for reload
        tryRequestPushToken();
    }

    /**
     * Every entry whose id has a stored pending row gets its status note again, replacing any
     * address. Entries without such a row are left as they are.
     */
    private void resumeBindingNote() {
        int length = mAccountList.size();
        Logger.d(TAG, "resumeBindingNote ->> length=" + length);
        for (int i = 0; i < length; i++) {
            AccountInfo info = mAccountList.get(i);
            String userId = info.getUserId();
            if (BindingAccountDBHelper.getInstance()
                    .isUserIdSavedInBindingAccounts(mContext, mSelfUserId, userId)) {
                info.setSimpleAddress(getListNote(BindingAccountDBHelper.getInstance()
                        .getBindStatusByUserId(mContext, mSelfUserId, userId)));
            }
        }
    }


    /**
     * Skips requests made within 10 s of the last one. Example: a request at t goes ahead, one at
     * t+4 s is skipped, and one at t+12 s goes ahead and becomes the new reference.
     */
    private void tryRequestPushToken() {
        long now = System.currentTimeMillis();
        if (now - lastRequestTokenTime < TOKEN_REQUEST_QUEUE) {
            return;
        }
        lastRequestTokenTime = now;
        PushReceiver.getToken(this);
    }

    /**
     * With no network, only the network banner shows. With a network, the location banner is
     * hidden when access is enabled, and shown when access is disabled only if isClicked is true;
     * otherwise it keeps its current visibility.
     */
    private void updateErrorLayout(boolean isClicked) {
        if (mLocationServiceErrorLayout == null || mNetErrorLayout == null) {
            Logger.d(TAG, "updateErrorLayout ->> error layout uninitial");
            return;
        }
        if (!NetworkUtil.isNetworkConnect(mContext)) {
            mNetErrorLayout.setVisibility(View.VISIBLE);
            mLocationServiceErrorLayout.setVisibility(View.GONE);
        } else {
            mNetErrorLayout.setVisibility(View.GONE);
            if (!CommonUtils.isLocationAccessDisabled(mContext)) {
                mLocationServiceErrorLayout.setVisibility(View.GONE);
            } else if (isClicked) {
                mLocationServiceErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the address returned by the member screen to the first entry with that name. It also
     * removes that user's timeout mark, then clears both pending values so the address is applied
     * only once.
     */
    private void updateMemberSimpleAddress() {
        if (mSimpleAddress == null || mUserName == null) {
            return;
        }
        int size = mAccountList.size();
        for (int i = 0; i < size; i++) {
            if (mUserName.equals(mAccountList.get(i).getUserName())) {
                mAccountList.get(i).setSimpleAddress(mSimpleAddress);
                mFamilyListAdapter.deleteTimeOutIds(mAccountList.get(i).getUserId());
                Logger.d(TAG, "mFamilyListAdapter ->> setList() four.");
                updateMemberList();
                mSimpleAddress = null;
                mUserName = null;
                break;
            }
        }
    }

    /**
     * Draws the member marker returned by the member screen, but only when it has an id and an
     * icon. The pending data is cleared after filterSameTitleMarker runs, because that method
     * reads the icon from mMemberLocationData.
     */
    private void addMemberMarkerIfNecessary() {
        if (mMemberLocationData == null || mMemberLocationData.getUsrId() == null || mMemberLocationData.getIconBitMap() == null) {
            return;
        }

        ArrayList<Marker> markerList;
        try {
            // An IllegalStateException from the marker list is logged with the SDK level, and the
            // method returns without drawing.
            markerList = mMarkerSet.getMarkerList();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "addMemberMarkerIfNecessary ->> SDK version: " + Build.VERSION.SDK_INT +
                    " error message: " + e.getMessage() +
                    " error reason: " + e.getCause());
            return;
        }
        List<Marker> markers = markerList;
        MarkerOptions option = mMemberLocationData.makeMarkerOption(MARKER_SORT_MEMBER);
        String memberUsrID = mMemberLocationData.getUsrId();
        if (memberUsrID != null && option != null) {
            filterSameTitleMarker(markers, option, true);
        }
        mMemberLocationData = null;
    }

    /**
     * Marker titles serve as user ids here. A marker whose title matches the option is moved to
     * the new position; otherwise a new one is added. setIcon applies the icon from
     * mMemberLocationData, so it must be true only while that field is set.
     */
    private Marker filterSameTitleMarker(List<Marker> markers, MarkerOptions option, boolean setIcon) {
        if (option == null) {
            Logger.e(TAG, "filterSameTitleMarker: get null option!");
            return null;
        }

        boolean isNeedAdd = true;
        Marker marker = null;
        String title = option.getTitle();
        for (Marker tempMarker : markers) {
            if (title.equals(tempMarker.getTitle())) {
                isNeedAdd = false;
                marker = tempMarker;
                break;
            }
        }

        if (isNeedAdd) {
            marker = mAMap.addMarker(option);
            if (setIcon && marker != null) {
                marker.setIcon(LocationData.getMarkerIcon(mContext, MARKER_SORT_MEMBER,
                        mMemberLocationData.getIconBitMap()));
            }
        } else if (marker != null) {
            marker.setPosition(option.getPosition());
        }
        return marker;
    }

    /**
     * Turns a refresh deferred while paused into a single MSG_UPDATE_MEMBER_LIST, and clears the
     * flag first so later changes can set it again.
     */
    private void checkMemberListData() {
        if (!mIsAccountInfoChanged) {
            return;
        }
        mIsAccountInfoChanged = false;
        mHandler.sendEmptyMessage(MSG_UPDATE_MEMBER_LIST);
    }

    /**
     * Sets the pause flag so icon and name updates are deferred. It unregisters the receivers that
     * onResume registered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
        mDataLoader.onPause();
        mMapView.onPause();
        mNetChangeReceiver.unRegisterNetWorkListener();
        mLocationModeChangeReceiver.unregister();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Swaps the loading overlay for the member title and list.
     */
    private void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingLayout.setBackground(null);
        mMemberTitle.setVisibility(View.VISIBLE);
        mFamilyListView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the login error inside the loading area. clickReLogin reverses this and retries the
     * load.
     */
    private void showReconnectView() {
        mLoginErrorLayout.setVisibility(View.VISIBLE);
        mloadingContainerAfter.setVisibility(View.VISIBLE);
        mloadingContainerIng.setVisibility(View.GONE);
    }

    private void clickReLogin() {
        mLoginErrorLayout.setVisibility(View.GONE);
        mloadingContainerAfter.setVisibility(View.GONE);
        mloadingContainerIng.setVisibility(View.VISIBLE);
        mDataLoader.reLoadMembersLocation();
    }

    /**
     * Jumps the camera without animation, unlike animateMapByUpdate.
     */
    private void moveMapByUpdate(CameraUpdate cameraUpdate) {
        mAMap.moveCamera(cameraUpdate);
    }

    /**
     * Moves the map's centre point to the middle of the area above the list. Example with density
     * 3, a 900 px list, a 168 px navigation bar and a 216 px single row: list 300, bar 56, row 72.
     * The list height is capped at 216. A screen height of 800 gives (800 - 56 - 216) / 2 + 56 =
     * 320, used as 960 px.
     */
    private void setMapCenter(boolean flag) {
        float density = ScreenUtils.getDensity(this);
        int screenWidth = ScreenUtils.getScreenWith(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);

        //The bottom of the map area height
        int contentViewHeight = (int) (mFamilyListView.getHeight() / density);

        //top base height ,title ,marker title
        int naviBarHeight = (int) (getResources().getDimensionPixelSize(R.dimen.navigate_bar_height) / density);//ActionBar height
        int singleH = (int) (getResources().getDimensionPixelSize(R.dimen.content_list_single_height) / density);

        //the height of map area when you set map center.
        if (contentViewHeight > singleH * 3) {//max
            contentViewHeight = singleH * 3;
        }
        int showH = ((screenHeight - naviBarHeight - contentViewHeight) / 2) + naviBarHeight;
        if (flag) {
            mAMap.setPointToCenter((int) (screenWidth / 2.0f * density), (int) (showH * density));
        } else {
            mAMap.setPointToCenter((int) (screenWidth / 2.0f * density), (int) (screenHeight / 2.0f * density));
        }
    }

    /**
     * Centres on the area above the list, then jumps to the parent's position at zoom 13.
     */
    private void refreshMarkWithMod(int mod) {
        if (mod == MODE_SHOW_LOCATION) {
            setMapCenter(true);//Set the map center
            moveMapByUpdate(MapCameraFactory.parseZoomLatlng(mAMap, mLatLng, SCALE_LOW));
        }
    }

    /**
     * Posts a message carrying an int argument and an object.
     */
    private void sendMsg2Handler(int what, int arg1, Object obj) {
        Message msg = Message.obtain(mHandler, what, obj);
        msg.arg1 = arg1;
        mHandler.sendMessage(msg);
    }

    /**
     * The menu button opens a popup with introduce and about entries. Each reports its own event
     * before starting its screen.
     */
    private void initActionBar() {
        mActionBar = (LinearLayout) findViewById(R.id.action_bar);
        mMenuButton = (ImageView) findViewById(R.id.iv_menu);
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(LocationActivity.this, mMenuButton);
                popupMenu.getMenuInflater().inflate(R.menu.menu_main, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.main_introduce) {
                            ReporterUtils.report(LocationActivity.this, 40);
                            startActivity(new Intent(LocationActivity.this, IntroduceActivity.class));
                            return true;
                        } else if (item.getItemId() == R.id.main_about) {
                            ReporterUtils.report(LocationActivity.this, 41);
                            startActivity(new Intent(LocationActivity.this, AboutActivity.class));
                            return true;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A logout request ends the activity if no account remains. A member-screen OK stores the
     * address and location for onResume to apply, and finds that member's marker. A delete result
     * removes the member from the bind caches passed to the binding screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult ->> requestCode : " + requestCode + ", resultCode:" + resultCode);
        if (requestCode == RESULT_LOGOUT) {
            if (mAccountHelper != null && !mAccountHelper.checkHwAccount()) {
                this.finish();
            }
        } else if (requestCode == REQUEST_TO_MEMBER_ACTIVITY && resultCode == RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            mUserName = data.getExtras().getString(USER_NAME);
            mSimpleAddress = data.getExtras().getString(SIMPLE_ADDRESS);
            String userId = data.getExtras().getString(USER_ID);
            LocationData locationData = extras.getParcelable(MEMBER_LOCATION_DATA);
            if (locationData != null) {
                mMemberLocationData = new LocationData(mContext, locationData.getLatitude(), locationData.getLongitude(), locationData.getUsrName(), locationData.getUsrId(), locationData.getErrorCode());
                Bitmap bitmap = extras.getParcelable(MEMBER_BITMAP);
                if (bitmap != null) {
                    mMemberLocationData.setIconBitMap(bitmap);
                }
            }
            updateMarker(userId);
        } else if (requestCode == REQUEST_TO_MEMBER_ACTIVITY && resultCode == RESULT_DELETE_MEMBER && data != null) {
            String deleteUserId = data.getStringExtra(USER_ID);
            String deleteUserName = data.getStringExtra(USER_NAME);
            mBindUserIds.remove(deleteUserId);
            mBindAccountNames.remove(deleteUserName);
        }
    }

    /**
     * Finds the marker whose title equals the user id and keeps it for setMarkerVisible. If none
     * matches, the previous marker stays.
     */
    private void updateMarker(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        List<Marker> markers;
        try {
            markers = mMarkerSet.getMarkerList();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "updateMarker ->> SDK version: " + Build.VERSION.SDK_INT +
                    " error message: " + e.getMessage() +
                    " error reason: " + e.getCause());
            return;
        }
        for (Marker tempMarker : markers) {
            if (userId.equals(tempMarker.getTitle())) {
                mMlickedMemberMarker = tempMarker;
                return;
            }
        }
    }

    /**
     * Part of the MarkerController contract. It does nothing until a member's marker has been
     * found through onActivityResult.
     */
    @Override
    public void setMarkerVisible(boolean isShow) {
        if (mMlickedMemberMarker == null) {
            return;
        }
        mMlickedMemberMarker.setVisible(isShow);
        Logger.d(TAG, "isShow=" + isShow);
    }

    /**
     * Applies the nickname and icon URL to every entry with that id and starts an icon download
     * for each. The list is redrawn even if no entry matched.
     */
    private void handleAccountDetailMessage(Message msg) {
        Bundle bundle = msg.getData();
        String userId = bundle.getString(USER_ID);
        String userNickName = bundle.getString(BIND_NICk_NAME);
        String iconUrl = bundle.getString(HEAD_PORTRAIT_URL);
        for (AccountInfo info : mAccountList) {
            String tmpId = info.getUserId();
            if (tmpId == null || !tmpId.equals(userId)) {
                continue;
            }
            Logger.d(TAG, "handleAccountDetailMessage: userid="
                    + userId + ", nickName=" + userNickName + ", iconUrl=" + iconUrl);
            info.setNickName(userNickName);
            info.setIconURL(iconUrl);
            downloadIcon(userId, iconUrl);
        }
        updateMemberList();
    }

    /**
     * The download runs on a new thread, and only a non-null bitmap produces a message. The
     * notification check is then posted to the UI thread whether or not the download succeeded.
     */
    private void downloadIcon(final String userId, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = CommonUtils.getBitmapFromURL(url);
                if (bitmap != null) {
                    Message message = mHandler.obtainMessage(MSG_GET_ACCOUNT_ICON);
                    Bundle bundle = new Bundle();
                    bundle.putString(USER_ID, userId);
                    bundle.putParcelable(ICON_IMAGE, bitmap);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDataFromNotificationAndGoToAccountDetailActivity(userId);
                    }
                });
            }
        }).start();
    }

    /**
     * Stores the bitmap on the matching entry. The last entry is the parent's own and only gets
     * the bitmap; member entries also have their marker icon replaced. While paused, the redraw
     * waits for onResume.
     */
    private void handleAccountIconMessage(Message msg) {
        Bundle bundle = msg.getData();
        String userId = bundle.getString(USER_ID);
        Bitmap bitmap = bundle.getParcelable(ICON_IMAGE);
        List<Marker> markers = mMarkerSet.getMarkerList();
        int size = mAccountList.size();
        for (int i = 0; i < size; i++) {
            AccountInfo info = mAccountList.get(i);
            String tmpId = info.getUserId();
            if (tmpId != null && tmpId.equals(userId)) {
                Logger.d(TAG, "handleAccountIconMessage: setIconBitmap for " + userId);
                info.setIconBitMap(bitmap);
                if (i == size - 1) {
                    break;
                }
                for (Marker marker : markers) {
                    String markerTitle = marker.getTitle();
                    if (markerTitle != null && markerTitle.equals(userId)) {//set location icon
                        Logger.d(TAG, "handleAccountIconMessage: setMarkerIcon for " + userId);
                        marker.setIcon(LocationData.getMarkerIcon(mContext, MARKER_SORT_MEMBER, bitmap));
                        break;
                    }
                }
                break;
            }
        }
        if (!mIsPaused) {
            Logger.d(TAG, "handleAccountIconMessage: notifyDataSetChanged");
            updateMemberList();
        } else {
            mIsAccountInfoChanged = true;
        }
    }

    /**
     * If the activity was opened from a notification for this user, the flag in the intent is set
     * to false so this happens only once. The notification's name is set on the entry, and a click
     * on its row is simulated, which runs onClickListItem for that position.
     */
    private void getDataFromNotificationAndGoToAccountDetailActivity(String userId) {
        if (TextUtils.isEmpty(userId)) {
            Logger.e(TAG, "getDataFromNotificationAndGoToAccountDetailActivity: get null userId");
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String name = bundle.getString(INTENT_USER_NAME);
                String id = bundle.getString(INTENT_USER_ID);
                boolean isFromNotification = bundle.getBoolean(INTENT_FROM_NOTIFICATION, false);
                if (isFromNotification && userId.equals(id)) {
                    int length = mAccountList.size();
                    for (int i = 0; i < length; i++) {
                        AccountInfo info = mAccountList.get(i);
                        if (userId.equals(info.getUserId())) {
                            bundle.putBoolean(INTENT_FROM_NOTIFICATION, false);
                            intent.putExtras(bundle);
                            info.setUserName(name);

                            mFamilyListView.performItemClick(
                                    mFamilyListView.getChildAt(i),
                                    i,
                                    mFamilyListView.getItemIdAtPosition(i));

                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a detail query for each entry with a non-empty id other than the last entry. Each
     * listener keeps its own copy of the id, so a late reply is still matched to the right entry
     * through MSG_GET_ACCOUNT_DETAIL.
     */
    private void queryAccountDetail() {
        Logger.d(TAG, "QueryAccountDetail begin!");
        int memberMenuSize = mAccountList.size();
        for (AccountInfo info : mAccountList) {
            final String usrId = info.getUserId();
            if (usrId != null && !"".equals(usrId) &&
                    !usrId.equals(mAccountList.get(memberMenuSize - 1).getUserId())) {
                Logger.d(TAG, "query account detail for " + usrId);
                QueryAccountDetailHelper.IQueryAccountDetailListener mAccountDetailCb = new QueryAccountDetailHelper.IQueryAccountDetailListener() {
                    private String mUsrId = usrId;

                    @Override
                    public void onGetData(QueryAccountDetailHelper.Details details) {
                        Bundle bundle = new Bundle();
                        bundle.putString(USER_ID, mUsrId);
                        bundle.putString(BIND_NICk_NAME, details.getNickName());
                        bundle.putString(HEAD_PORTRAIT_URL, details.getIconURL());
                        Message msg = mHandler.obtainMessage(MSG_GET_ACCOUNT_DETAIL);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                };
                QueryAccountDetailHelper queryAccountDetailHelper = new QueryAccountDetailHelper(mContext, usrId, mAccountDetailCb);
                queryAccountDetailHelper.query();
            }
        }
    }

    /**
     * Camera callback that ignores both finish and cancel; subclasses add behaviour on finish.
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
     * Puts the user name back on the geocoding result, which updateLocationDisplay matches by
     * name. A null result is still posted and is then ignored there.
     */
    private class GeoCallback implements IAMapInstrument.QueryCallback<LocationData> {
        private String mUsrName;

        public GeoCallback(String usrName) {
            mUsrName = usrName;
        }

        @Override
        public void onResult(LocationData result) {
            Message msg = mHandler.obtainMessage(MSG_GET_LOCATION_ADDRESS);
            Logger.d(TAG, "GeoCallback::onResult ->> result:" + result);

            if (result != null) {
                result.setUsrName(mUsrName);
            }
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * After a bounds animation, moves the camera target down by half the list height, which raises
     * the markers above the list. Example with density 3 and a 900 px list: 300 units. A centre at
     * y = 1200 px becomes (400 + 150) × 3 = 1650 px.
     */
    private class MyAnimationCancelCallBack extends AnimationCancelCallBack {

        @Override
        public void onFinish() {
            super.onFinish();
            float density = ScreenUtils.getDensity(mContext);
            int contentViewHeight = (int) (mFamilyListView.getHeight() / density);
            LatLng center = mAMap.getCameraPosition().target;
            //coordinate offset
            Point centerPoint = mMapProjection.toScreenLocation(center);
            //coordinate conversion, latitude and longitude calculation
            int y = (int) ((centerPoint.y / density + contentViewHeight / 2f) * density);
            Point resultPoint = new Point(centerPoint.x, y);
            LatLng resultLatLng = mMapProjection.fromScreenLocation(resultPoint);
            animateMapByUpdate(MapCameraFactory.parseLatlng(resultLatLng));
        }
    }

    /**
     * Refreshes the banners in clicked mode, so a disabled location service is shown. The view
     * recentres only once the parent's position is known.
     */
    private class NaviButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            updateErrorLayout(true);
            if (mLatLng != null) {
                Logger.d(TAG, "NaviButtonListener onClick in.");
                mNaviButton.setBackgroundResource(R.drawable.ic_ls_location_blue);
                sendMsg2Handler(MSG_MAP_LIST_ITEM_CLICK, MODE_SHOW_LOCATION, null);
            }
        }
    }
}
