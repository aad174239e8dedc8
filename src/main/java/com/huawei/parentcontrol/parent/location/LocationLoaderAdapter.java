/*
 * Loads and reports locations for the logged-in account and the members bound to it, passing
 * results, member lists and errors to an IDataListener. The constructor starts a background
 * HandlerThread, and onCreate fetches the client singletons and checks login. Depending on the
 * load mode, it then starts a one-shot self-location client, asks for the member list, or requests
 * member locations, all as messages handled on that thread. Member locations arrive as local
 * broadcasts to MyReceiver. Each accepted request adds the member id to mReqUsrs and arms one
 * shared 30-second timeout that reports the ids still waiting. onCreate must run before loads
 * work, and onDestroy quits the worker thread, so the adapter cannot be reused afterwards.
 */
package com.huawei.parentcontrol.parent.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.huawei.parentcontrol.parent.adapter.gaodemap.OptError;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.datastructure.StudentInfo;
import com.huawei.parentcontrol.parent.interfaces.IOnMembersInterface;
import com.huawei.parentcontrol.parent.interfaces.IRequestRspInterface;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.BindRequestClient;
import com.huawei.parentcontrol.parent.logic.client.LocationRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SafeIntent;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter to load location
 */
public class LocationLoaderAdapter {
    private static final String TAG = "LocationLoaderAdapter";

    /**
     * msg code to request members. <br>
     */
    private static final int MSG_REQ_MEMBERS = 100;

    /**
     * msg code to get members. see parameter: {@code IOnMembersInterface#onMembers(List)}.<br>
     */
    private static final int MSG_GET_MEMBERS = 101;

    /**
     * msg code to request locations.<br>
     */
    private static final int MSG_REQ_LOCATION = 102;

    /**
     * a timer whitch indicate whether the request times out.<br>
     */
    private static final int MSG_REQ_LOCATION_TIMER = 103;

    /**
     * save current location data to persistence.<br>
     */
    private static final int MSG_SAVE_LOCATION = 104;

    /**
     * timeout interval of request location
     */
    // 30 seconds.
    private static final long TIME_OUT = 30 * 1000L;

    /**
     * error code: account not login
     */
    private static final int ERROR_ACCOUNT_NOT_LOGIN = 1000;

    /**
     * key to hold parameter of MSG_GET_MEMBERS.
     */
    private static final String KEY_MEMBER_LIST = "key_memeber_list";

    /**
     * context
     */
    private Context mContext;

    /**
     * load option parameter
     */
    private LocationLoaderOption mLocationLoaderOption = null;

    /**
     * current login account
     */
    private AccountInfo mCurrentCount;

    /**
     * work thread. put some time consuming work here, such as calling blocking function.
     */
    private HandlerThread mBgWorkThread;

    /**
     * handler in work thread.
     */
    private Handler mBgWorkHandler;

    /**
     * bind request client object
     */
    private BindRequestClient mBindRequestClient;

    /**
     * account login client object
     */
    private AccountLoginClient mAccountLoginClient;

    /**
     * external interface. see IDataListener
     */
    private IDataListener mLocationListener;

    /**
     * the users whose location requests are pending. only for timeout, the value is user id.<br>
     */
    private List<String> mReqUsrs = new ArrayList<>(0);

    /**
     * broadcast control flag.
     */
    private boolean mEnableBC = true;

    /**
     * application broadcast
     */
    private MyReceiver mReceiver;

    /**
     * Built in the constructor in ONCE mode; it reports the device's own location to mMyLocRspCB.
     */
    private GaodeLocationAdapter mMyLocationAdapter;

    /**
     * Set by myLocationClientStart. myLocationClientDestroy only destroys the adapter when this is
     * true, so an adapter that was never started is left as is.
     */
    private boolean mMyLocationClientStarted = false;

    /**
     * callback of request to get members.
     */
    private IOnMembersInterface mOnMembersCb = new IOnMembersInterface() {
        @Override
        public void onError(int errorCode) {
            Logger.error(TAG, "mOnMembersCb onError -> errorCode is " + errorCode);
            // Error code 2 marks a failed member-list request; the account's user name is
            // attached.
            notifyError(new OptError(2, mCurrentCount.getUserName()));
        }

        @Override
        public void onMembers(List<StudentInfo> members) {
            if (members == null) {
                Logger.warn(TAG, "onMembers ->> get null members.");

                // A null member list is reported as the same error code 2 as a request failure,
                // and the listener gets no member list.
                notifyError(new OptError(2, mCurrentCount.getUserName()));
                return;
            }
            // notify the bind children info here
            notifyBindAccounts(members);

            // Only ids that are non-null and belong to non-null students are kept. If none
            // qualify, an empty list is posted, and reqLocations then requests nothing.
            ArrayList<String> memberIdList = new ArrayList<>(0);
            for (StudentInfo student : members) {
                if (student != null && student.getUserId() != null) {
                    memberIdList.add(student.getUserId());
                }
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(KEY_MEMBER_LIST, memberIdList);

            // Drops an older member list still waiting in the queue, so only the latest list
            // replaces the option's load users.
            mBgWorkHandler.removeMessages(MSG_GET_MEMBERS); // abandon hold backup

            // Posting the bundle moves the list update onto the worker thread, whatever thread the
            // client calls back on.
            mBgWorkHandler.sendMessage(mBgWorkHandler.obtainMessage(MSG_GET_MEMBERS, bundle));
        }
    };

    /**
     * callback of requesting current location
     */
    private ILocationResponse mMyLocRspCB = new ILocationResponse() {
        @Override
        public void onLocation(Location origLoc) {
            // Only AMapLocation results are used; any other Location subclass, or null, is only
            // logged.
            if (origLoc instanceof AMapLocation) {
                AMapLocation location = (AMapLocation) origLoc;

                // With no listener set, the own location is neither reported nor saved.
                if (mLocationListener != null) {
                    LocationData locationData = new LocationData();
                    locationData.setErrorCode(location.getErrorCode());
                    locationData.setAddress(location.getAddress());
                    locationData.setPoiAddress(location.getPoiName());
                    locationData.setAoiName(location.getAoiName());
                    locationData.setCity(location.getCity());
                    locationData.setLatitude(location.getLatitude());
                    locationData.setLongitude(location.getLongitude());

                    // The own location is tagged with the logged-in account, which stays null
                    // until the first successful login.
                    if (mCurrentCount != null) {
                        locationData.setUsrId(mCurrentCount.getUserId());
                        locationData.setUsrName(mCurrentCount.getUserName());
                    } else {
                        Logger.warn(TAG, "onLocation ->> get null current usr.");
                    }
                    mLocationListener.onSelfLocation(locationData);

                    // Saving comes after the listener call; sendSaveLocationMsg drops data without
                    // valid coordinates.
                    sendSaveLocationMsg(locationData);
                }

            } else {
                Logger.warn(TAG, "onLocation ->> get unknow location: " + (origLoc != null ? origLoc.getClass() : ""));
            }
        }
    };

    /**
     * location receiver listener<br>
     *
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((context == null) || (intent == null)) {
                Logger.warn(TAG, "onReceive ->> get null input parameters.");
                return;
            }
            // While paused, broadcasts are dropped whole, including the pending-list bookkeeping
            // below; onPause has already cleared that list.
            if (!getBCenableFlag()) {
                Logger.warn(TAG, "onReceive ->> return because of BC disabled.");
                return;
            }

            // The broadcast must carry a LocationData parcelable under the extra name
            // "LocationData".
            LocationData locationData = (LocationData) SafeIntent.getParcelableExtra(intent, "LocationData");

            if (locationData == null) {
                Logger.warn(TAG, "onReceive ->> get null location data.");
                return;
            }
            // Removes this member from the pending list before notifying. For example, with
            // pending [a, b], a result for a leaves [b] and the timer runs on; a result for b
            // empties the list and cancels the timeout.
            checkAndStopReqLocationTimer(locationData.getUsrId());

            notifyLocation(locationData);

            sendSaveLocationMsg(locationData);
        }
    }

    /**
     * callback of request location
     */
    private class LocationCbObject implements IRequestRspInterface {
        // targeted account
        String mUsrName;

        /**
         * reqLocations passes the member id here, so mUsrName holds an id despite its name.
         */
        LocationCbObject(String usr) {
            this.mUsrName = usr;
        }

        @Override
        public boolean onResponse(int returnCode) {
            Logger.info(TAG, "requestMembersLocation::onResponse ->> return code: " + returnCode);
            // Any nonzero code reports error 3 for this member and starts no timeout, so the
            // member is never added to the pending list.
            if (returnCode != 0) {
                notifyError(new OptError(3, mUsrName));
                return false;
            }

            // Code 0 means the request was accepted; the member now waits for a broadcast or the
            // timeout.
            startReqLocationTimer(mUsrName);
            return true;
        }
    }

    public LocationLoaderAdapter(Context ctx, LocationLoaderOption option) {
        // Both are required, because the context registers the receiver and the option decides the
        // load mode.
        if (ctx == null || option == null) {
            throw new IllegalArgumentException("get null context or option.");
        }
        this.mContext = ctx;
        this.mLocationLoaderOption = option;

        // The worker thread lives until unInitData quits it in onDestroy.
        mBgWorkThread = new HandlerThread("LocationLoaderAdapter work thread.");
        mBgWorkThread.start();

        mBgWorkHandler = new Handler(mBgWorkThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Unknown message codes fall through to the default Handler handling.
                if (!processMessage(msg)) {
                    super.handleMessage(msg);
                }
            }
        };

        // The self-location adapter is created up front but only started after login in MODE_AUTO
        // or MODE_LOCATION_SELF.
        initMyLocationClient(ctx);
    }

    /**
     * lifetime call-back of activity
     */
    public void onCreate() {
        initData();
        // The receiver is registered once here and unregistered only in onDestroy; onPause and
        // onResume only flip mEnableBC.
        initBroadCast(); // always keeping bc
    }

    public void onResume() {
        enableBC(true);
    }

    public void onPause() {
        // Clearing the pending ids and the timeout means no timeout error fires while paused.
        // Results that arrive then are ignored, because the flag is false.
        stopReqLocationTimer();
        enableBC(false);
    }

    public void onDestroy() {
        unInitBroadCast(); // always keeping bc

        // After the worker looper quits, messages posted to mBgWorkHandler are no longer
        // delivered.
        unInitData();

        myLocationClientDestroy();
    }

    public void reLoadMembersLocation() {
        // startLoadLocations returns false only when mAccountLoginClient is null, that is before
        // onCreate or after onDestroy. initData then fetches the clients and starts the load.
        if (!startLoadLocations()) {
            Logger.warn(TAG, "reLoadMembersLocation ->> reload failed, we init data.");
            initData();
        }
    }

    /**
     * Asks the server to unbind a member, for a bind the member agreed to after it was deleted
     * here; no answer is awaited.
     */
    public void doUnbindAccount(String usrId, String usrName) {
        if (mBindRequestClient != null) {
            // The null callback means no response to the unbind is handled.
            mBindRequestClient.requestUnbindAccount(usrId, usrName, TraceIdUtil.getTraceId(), null);
        }
    }

    public AccountInfo getCurrentAccount() {
        // Null until onLoginSuccess has run; it holds a new AccountInfo built from the login
        // client's account.
        return mCurrentCount;
    }

    private void initData() {
        // Removes every queued message, including a pending timeout and any member list, before a
        // fresh load. The ids in mReqUsrs are kept.
        mBgWorkHandler.removeCallbacksAndMessages(null);

        mBindRequestClient = BindRequestClient.getInstance();

        mAccountLoginClient = AccountLoginClient.getInstance();

        startLoadLocations();
    }

    private void unInitData() {
        mBindRequestClient = null;
        mAccountLoginClient = null;

        mBgWorkThread.quit();
    }

    private void initBroadCast() {
        LocalBroadcastManager localBC = LocalBroadcastManager.getInstance(mContext);
        mReceiver = new MyReceiver();

        IntentFilter filter = new IntentFilter();
        // Only local broadcasts inside this process with this action reach MyReceiver.
        filter.addAction("com.huawei.parentcontrol.Action.getLocationData");

        localBC.registerReceiver(mReceiver, filter);
    }

    private void initMyLocationClient(Context mContext) {
        // The null check keeps repeated calls on the same adapter.
        if (mMyLocationAdapter == null) {
            mMyLocationAdapter = new GaodeLocationAdapter(mContext, mMyLocRspCB, GaodeLocationAdapter.LocationMode.ONCE);
        }
    }

    private void myLocationClientDestroy() {
        if (mMyLocationClientStarted) {
            if (mMyLocationAdapter != null) {
                mMyLocationAdapter.destroy();
            }
            mMyLocationClientStarted = false;
        }
    }

    private void myLocationClientStart() {
        // The flag is set even when no adapter exists, so destroy later just skips the null
        // adapter.
        mMyLocationClientStarted = true;

        if (mMyLocationAdapter != null) {
            mMyLocationAdapter.startLocation();
        }
    }

    private void unInitBroadCast() {
        LocalBroadcastManager localBC = LocalBroadcastManager.getInstance(mContext);
        localBC.unregisterReceiver(mReceiver);
    }

    /**
     * Returns true for each of the five known codes and false otherwise, so the handler falls back
     * to its default processing.
     */
    private boolean processMessage(Message baseMessage) {
        int what = baseMessage.what;
        Logger.info(TAG, "processMessage ->> get Message: " + what);

        switch (what) {
            case MSG_REQ_MEMBERS: // request members
                reqMembers();
                return true;
            case MSG_GET_MEMBERS: // get members
                handleGetMembers(baseMessage);
                return true;
            case MSG_REQ_LOCATION: // request locations
                reqLocations();
                return true;
            case MSG_REQ_LOCATION_TIMER: // request location timeout
                reqLocationTimeout();
                return true;
            case MSG_SAVE_LOCATION: // save locations to persistence
                saveCurrentLocation(baseMessage);
                return true;
            default:
                Logger.warn(TAG, "processMessage ->> get unknow message: " + what);
                break;
        }
        return false;
    }

    /**
     * True means the login state was checked, logged in or not, and the matching path was taken.
     */
    private boolean startLoadLocations() {
        if (mAccountLoginClient != null) {
            if (mAccountLoginClient.isLogin()) {
                onLoginSuccess(mAccountLoginClient.getAccountInfo());
            } else {
                // Not being logged in is reported as error code 1; the account info passed along
                // may be null.
                onLoginFailed(ERROR_ACCOUNT_NOT_LOGIN, mAccountLoginClient.getAccountInfo());
            }
            return true;
        }
        return false;
    }

    private void onLoginSuccess(AccountInfo account) {
        mCurrentCount = new AccountInfo(account);

        notifySelfAccount(account);

        // MODE_LOCATION_SELF loads only the own location. MODE_AUTO loads the own location, then
        // the member list, then member locations. Any other value, such as MODE_INDICATE_USR (1),
        // requests locations for the users already in the option's load list.
        int loadMode = mLocationLoaderOption.getLoadMode();
        Logger.info(TAG, "onLoginSuccess ->> Loader mode: " + loadMode);

        // compute current location
        if (loadMode == LocationLoaderOption.MODE_LOCATION_SELF) {
            myLocationClientStart();
        } else if (loadMode == LocationLoaderOption.MODE_AUTO) {
            myLocationClientStart();

            // request children location
            sendReqMembersMsg(account);
        } else { // request children location
            sendReqLocationMsg(account);
        }
    }

    private void onLoginFailed(int resultCode, AccountInfo account) {
        Logger.warn(TAG, "onLogin ->> login failed. result: " + resultCode);

        // Error code 1 carries only the user id when one is known; resultCode is only logged.
        OptError error = new OptError();
        error.setErrorCode(1);
        if (account != null) {
            error.setUsrID(account.getUserId());
        }

        notifyError(error);
    }

    private void sendReqMembersMsg(AccountInfo account) {
        Message msg = mBgWorkHandler.obtainMessage(MSG_REQ_MEMBERS);
        msg.obj = new AccountInfo(account);

        mBgWorkHandler.sendMessage(msg);
    }

    private void sendReqLocationMsg(AccountInfo account) {
        // Removing first collapses repeated requests into a single queued MSG_REQ_LOCATION.
        mBgWorkHandler.removeMessages(MSG_REQ_LOCATION); // abandon hold backup
        mBgWorkHandler.sendEmptyMessage(MSG_REQ_LOCATION);
    }

    private void reqMembers() {
        // request for children
        if (mBindRequestClient != null) {
            // Each request gets its own trace id, which is only used for logging here and passed
            // to the client.
            String traceId = TraceIdUtil.getTraceId();
            Logger.info(TAG, "reqMembers -> requestMembersList traceId:" + traceId);
            mBindRequestClient.requestMembersList(traceId, mOnMembersCb);
        }
    }

    private void handleGetMembers(Message msg) {
        if (msg == null) {
            return;
        }
        Bundle bundle = (Bundle) msg.obj;
        if (bundle == null) {
            return;
        }
        // The try block guards only the read and replacement of the list; the location request
        // below is queued either way.
        try {
            ArrayList<String> list = bundle.getStringArrayList(KEY_MEMBER_LIST);

            // Clearing before adding drops members that are no longer bound. For example, a
            // previous list [a, b, c] and a new list [a, c] give [a, c].
            mLocationLoaderOption.clearLoadUsr(); // in case of old data
            mLocationLoaderOption.addLoadUsrs(list);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.error(TAG, "handleGetMembers: ArrayIndexOutOfBoundsException");
        }

        mBgWorkHandler.removeMessages(MSG_REQ_LOCATION); // abandon hold backup
        mBgWorkHandler.sendEmptyMessage(MSG_REQ_LOCATION);
    }

    private void reqLocations() {
        // getLoadUsrs returns a copy, so changes to the option during the loop do not affect it.
        List<String> memberIds = mLocationLoaderOption.getLoadUsrs();
        // An empty list requests nothing and starts no timer.
        if (memberIds.size() <= 0) {
            Logger.warn(TAG, "reqLocations ->> get null request members.");
            return;
        }

        // request for children location
        if (LocationRequestClient.getInstance() != null) {
            // One request goes out per member, each with its own LocationCbObject. For example,
            // three members give three requests, and each accepted one joins the shared timeout.
            for (String memberId : memberIds) {
                String traceId = TraceIdUtil.getTraceId();
                Logger.info(TAG, "reqLocations -> requestMembersLocation traceId:" + traceId);
                LocationRequestClient.getInstance().requestMembersLocation(memberId, traceId,
                        new LocationCbObject(memberId));
            }
        }
    }

    private void sendSaveLocationMsg(LocationData locationData) {
        // Null data, or data whose coordinates fail isValidLatLng, is not queued.
        if (locationData == null || !locationData.isValidLatLng()) {
            Logger.error(TAG, "sendSaveLocationMsg ->> get error locData=" + locationData);
            return;
        }
        Message msg = mBgWorkHandler.obtainMessage(MSG_SAVE_LOCATION);
        // The timestamp is written on the caller's thread into the same object the listener has
        // already received.
        locationData.setTimeStamp(System.currentTimeMillis());

        msg.obj = locationData;

        mBgWorkHandler.sendMessage(msg);
    }

    /**
     * save location info
     */
    private void saveCurrentLocation(Message baseMessage) {
        Object object = baseMessage.obj;
        if (!(object instanceof LocationData)) {
            return;
        }

        LocationData locationData = (LocationData) object;
        if (locationData == null) {
            Logger.warn(TAG, "saveCurrentLocation ->> get null data.");
        }
    }

    /**
     * The timeout is not restarted per member. For example, if a is accepted at 0 s and b at 10 s,
     * one timeout fires at 30 s and reports both if both are still pending.
     */
    private void startReqLocationTimer(String usr) {

        // add usr to list of request timer
        updateReqUsr(usr);

        // if there is message in queue, just return
        if (mBgWorkHandler.hasMessages(MSG_REQ_LOCATION_TIMER)) {
            Logger.debug(TAG, "startReqLocationTimer ->> there is message MSG_REQ_LOCATION_TIMER. just return.");
            return;
        }

        // remove same concurrency message, for running safely, just in case of.
        mBgWorkHandler.removeMessages(MSG_REQ_LOCATION_TIMER);
        // The delayed message runs reqLocationTimeout on the worker thread after TIME_OUT (30 000
        // ms).
        Message timeoutMsg = mBgWorkHandler.obtainMessage(MSG_REQ_LOCATION_TIMER);

        mBgWorkHandler.sendMessageDelayed(timeoutMsg, TIME_OUT);
    }

    private void stopReqLocationTimer() {
        // Cancels the timeout and empties the pending ids together, so a late timeout cannot
        // report a cleared list.
        mBgWorkHandler.removeMessages(MSG_REQ_LOCATION_TIMER);
        synchronized (mReqUsrs) {
            mReqUsrs.clear();
        }
    }

    private void updateReqUsr(String usr) {
        synchronized (mReqUsrs) {
            // Each id is stored at most once, so repeated accepted requests for a member do not
            // duplicate it.
            if (!mReqUsrs.contains(usr)) {
                mReqUsrs.add(usr);
            }
        }
    }

    private void checkAndStopReqLocationTimer(String usr) {
        synchronized (mReqUsrs) {
            // Ids that are not pending, for example after onPause cleared the list, change
            // nothing.
            if (mReqUsrs.contains(usr)) {
                mReqUsrs.remove(usr);
                if (mReqUsrs.size() == 0) {
                    // stop request location timer
                    mBgWorkHandler.removeMessages(MSG_REQ_LOCATION_TIMER);
                }
            }
        }
    }

    private void reqLocationTimeout() {
        synchronized (mReqUsrs) {
            // An empty list means every member answered or the list was cleared, so no error is
            // reported.
            if (mReqUsrs.isEmpty()) {
                return;
            }

            OptError error = new OptError();
            // Error code 4 carries the joined pending ids. The list is not cleared here, so those
            // ids stay pending until a broadcast arrives, onPause runs, or initData runs.
            error.setErrorCode(4);
            error.setUsrID(getReqUsrs());
            notifyError(error);
        }
    }

    /**
     * Joins the pending ids with ", ". For example, [a] gives "a", [a, b, c] gives "a, b, c", and
     * an empty list gives "". It is called while reqLocationTimeout already holds the same lock,
     * which Java monitors allow.
     */
    private String getReqUsrs() {
        synchronized (mReqUsrs) {
            int count = mReqUsrs.size();

            if (count == 1) {
                return mReqUsrs.get(0);
            }

            StringBuffer strBuf = new StringBuffer(16);
            for (int i = 0; i < count; i++) {
                strBuf.append(mReqUsrs.get(i));
                if (i != count - 1) {
                    strBuf.append(", ");
                }
            }
            return strBuf.toString();
        }
    }

    /**
     * The flag is written by onResume and onPause and read in onReceive; the instance lock keeps
     * reads and writes consistent.
     */
    private synchronized void enableBC(boolean enabled) {
        this.mEnableBC = enabled;
    }

    private synchronized boolean getBCenableFlag() {
        return this.mEnableBC;
    }

    private void notifyLocation(LocationData locationData) {
        // The listener's return value is ignored, as in the other notify helpers. These helpers
        // may run on the worker thread or on the thread of a client callback.
        if (mLocationListener != null) {
            mLocationListener.onLocation(locationData);
        }
    }

    private void notifyBindAccounts(List<StudentInfo> accounts) {
        if (mLocationListener != null) {
            mLocationListener.onGetBindAccount(accounts);
        }
    }

    private void notifyError(OptError error) {
        if (mLocationListener != null) {
            mLocationListener.onError(error);
        }
    }

    private void notifySelfAccount(AccountInfo account) {
        if (mLocationListener != null) {
            mLocationListener.onGetSelfAccount(account);
        }
    }

    /**
     * external interface
     */
    public interface IDataListener {
        /**
         * Location callback of subscribed members.<br>
         * @param location The location data of subscribed members.
         * @return location to display
         */
        LocationData onLocation(LocationData location);

        /**
         * Location callback of current user.<br>
         * @param location The location data of current user.
         * @return location to display
         */
        LocationData onSelfLocation(LocationData location);

        /**
         * callback of locations request
         * @param members The subscribed members.
         * @return filtered location account
         */
        List<StudentInfo> onGetBindAccount(List<StudentInfo> members);

        /**
         * set current account
         * @param self current account
         * @return filtered current account
         */
        AccountInfo onGetSelfAccount(AccountInfo self);

        /**
         * error call-back
         * @param error the error description
         */
        void onError(OptError error);
    }

    public void setLocationListener(IDataListener LocationListener) {
        // May be replaced at any time. While it is null, every notification is skipped, and own
        // locations are not saved either.
        this.mLocationListener = LocationListener;
    }

    /**
     * Interface for getting location
     */
    public interface ILocationResponse {
        /**
         * callback of current location
         * @param location : current location
         */
        void onLocation(Location location);
    }
}
