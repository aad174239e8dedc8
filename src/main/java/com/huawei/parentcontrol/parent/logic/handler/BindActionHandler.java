/*
 * Handles the push reply to a bind request this parent sent to another account. The constructor
 * builds a location loader limited to the sender's user id. processMsg reads the reply's error
 * code, takes the success or error path, then destroys the loader. On success the pending bind
 * timeout alarm and notification are cleared; an agreement saves the binding and may unbind again
 * at once if a deletion was flagged before the reply came, while a refusal marks the binding as
 * refused. On the error path a notification is raised for only one code.
 */
package com.huawei.parentcontrol.parent.logic.handler;

import android.content.Context;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.gaodemap.OptError;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.alarm.LocationAlarmManager;
import com.huawei.parentcontrol.parent.data.BindInfoManager;
import com.huawei.parentcontrol.parent.data.account.AccountHelper;
import com.huawei.parentcontrol.parent.data.helper.BindingAccountDBHelper;
import com.huawei.parentcontrol.parent.data.helper.NotificationFactory;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.datastructure.NotificationDataBean;
import com.huawei.parentcontrol.parent.datastructure.StudentInfo;
import com.huawei.parentcontrol.parent.location.LocationLoaderAdapter;
import com.huawei.parentcontrol.parent.location.LocationLoaderOption;
import com.huawei.parentcontrol.parent.metadata.PushMessage;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * push message receiver handler.
 * this handler used for handle bind account push messages.
 * the handlers:
 * agree bind, refuse bind, cancel bind
 *
 */
public class BindActionHandler extends BasePushMessageHandler {
    private static final String TAG = "BindActionHandler";
    /**
     * Created in the constructor and destroyed at the end of handleBindAccountRspCmd; in between
     * it is only used to request an unbind.
     */
    private LocationLoaderAdapter mDataLoader = null;
    private LocationLoaderOption mLoadOpt = null;
    /**
     * Static, so every instance shares it; it returns null for account and self-location
     * callbacks, ignores errors, and passes location data through unchanged, so no loader result
     * is used by this handler.
     */
    private static LocationLoaderAdapter.IDataListener mLocationCb = new LocationLoaderAdapter.IDataListener() {

        @Override
        public AccountInfo onGetSelfAccount(AccountInfo selfAccount) { return null; }
        @Override
        public List<StudentInfo> onGetBindAccount(List<StudentInfo> accountList) { return null; }
        @Override
        public LocationData onSelfLocation(LocationData data) { return null; }
        @Override
        public LocationData onLocation(LocationData data) { return data; }
        @Override
        public void onError(OptError opt) {}
    };

    /**
     * <br> constructor </br>
     *
     * @param context Context
     * @param data PushMessage
     */
    public BindActionHandler(Context context, PushMessage data) {
        super(context, data);
        // Runs after super, so getContext() is already set and data is known to be non-null,
        // because super throws on null.
        initDataLoader(data.getFromUserId());
    }

    /**
     * Meant to be called once per instance, since the loader built in the constructor is destroyed
     * when handling ends.
     */
    public void processMsg() {
        handleBindAccountRspCmd();
    }

    private void handleBindAccountRspCmd() {
        String pushCode = getPushData().getErrorCode();
        Logger.d(TAG, "handleBindAccountRspCmd -> error code: " + pushCode);
        // A missing error code is treated as 0, i.e. success; for example "100004" parses to
        // 100004 and takes the error path.
        int errCode = 0;
        if (pushCode != null) {
            errCode = Integer.parseInt(pushCode);
        }

        if (errCode == 0) {
            handleSuccessResponse();
        } else {
            handleErrorResponse(errCode);
        }

        // Runs after both paths so the loader created in the constructor is released either way.
        mDataLoader.onDestroy();
    }

    private void handleSuccessResponse() {
        String isAgree = getPushData().getIsAgree();
        Logger.d(TAG, "handleSuccessResponse ->> is agree: " + isAgree);

        // Any answer from the peer, agree or refuse, ends the wait, so the timeout alarm keyed by
        // the sender's name and id is cancelled before branching.
        LocationAlarmManager.getInstance().cancelReqBindOverTimeAlarm(getContext(),
            getPushData().getFromUsername(), getPushData().getFromUserId());
        cancelTimeoutNotification();

        // The parent's own account id is the first key for binding rows in both branches.
        String parentUserId = AccountHelper.getMyAccount(getContext());
        // Only the exact string "1" counts as agreement; null or any other value falls to the
        // refuse branch.
        if ("1".equals(isAgree)) {
            BindInfoManager.getInstance(getContext()).saveBindAccount(getContext(),
                    getPushData().getFromUsername());
            // Runs before deleteAssignBindingAccount below, as it only notifies while the sender
            // is still saved in the binding table.
            sendAgreeBindNotification();

            // check if bind is canceled after applying
            String targetUserId = getPushData().getFromUserId();
            String targetUserName = getPushData().getFromUsername();
            // Preference key is the fixed prefix plus the sender id; for example sender id "42"
            // gives "is_binding_account_delete42".
            StringBuilder sb = new StringBuilder();
            sb.append("is_binding_account_delete").append(targetUserId);
            boolean isDeleteEarly =
                SharedPreferencesUtils.getBooleanValue(getContext(), sb.toString());
            boolean isDelete = BindingAccountDBHelper.getInstance()
                .deleteAssignBindingAccount(getContext(), parentUserId, targetUserId);
            // Unbinds only when no row was deleted just now but the flag shows an earlier
            // deletion; clearing the flag afterwards stops a later reply from this sender from
            // unbinding again.
            if (!isDelete && isDeleteEarly) {
                mDataLoader.doUnbindAccount(targetUserId, targetUserName);
                SharedPreferencesUtils.setBooleanValue(getContext(), sb.toString(), false);
            }
        } else {
            // Also runs before the status update, because it checks that the sender is still saved
            // in the binding table.
            sendRefuseBindNotification();
            BindingAccountDBHelper.getInstance().setBindStatusByUserId(getContext(), parentUserId,
                getPushData().getFromUserId(), "bind_status_refuse");
        }
    }

    /**
     * Builds a loader option that lists only the one target user, then creates the loader and
     * starts it with onCreate; onDestroy is called in handleBindAccountRspCmd.
     */
    private void initDataLoader(String targetUsrID) {
        // init param
        ArrayList<String> loadUsr = new ArrayList<>();
        loadUsr.add(targetUsrID);

        mLoadOpt = new LocationLoaderOption();
        mLoadOpt.setLoadMode(1);
        mLoadOpt.addLoadUsrs(loadUsr);

        mDataLoader = new LocationLoaderAdapter(getContext(), mLoadOpt);
        mDataLoader.setLocationListener(mLocationCb);
        mDataLoader.onCreate();
    }

    /**
     * the method used to cancel notification
     * the notification is showed at bind account failed.
     * if push message receive ok, and the reponse of the cmd is result,
     * the notification should be canceled.
     */
    private void cancelTimeoutNotification() {
        NotificationFactory.cancelNotification(getContext(), null, 1004);
    }

    private void handleErrorResponse(int errCode) {
        Logger.d(TAG, "handleErrorResponse ->> errCode: " + errCode);

        boolean needTips = false;
        String errTips = "";
        // Only 100004 produces a notification, formatted with the sender's display name; 200004 is
        // only logged, and any other code has no effect beyond the entry log.
        if (100004 == errCode) {
            needTips = true;
            String nickName = getPushData().getFromNickName();
            String userName = getPushData().getFromUsername();

            String errReason =
                getContext().getResources().getString(R.string.push_error_reason_bind_usr_time_out);
            errTips = String.format(errReason, StringUtils.makeDisplayName(nickName, userName));
        } else if (200004 == errCode) {
            Logger.d(TAG, "handleErrorResponse ->> get ERR_CODE_BIND_ALREADY_FULL error code.");
        }

        if (needTips) {
            NotificationFactory.sendNotification(getContext(), 1001, errTips, null);
        }
    }

    // send refuse notification
    private void sendRefuseBindNotification() {
        // notificationDataBean
        NotificationDataBean notifyData =
            new NotificationDataBean(getPushData().getFromUsername(), getPushData().getFromUserId(), 1);
        // PushMessage's JSON parser never fills the nick name, so this may be null unless
        // setFromNickName was called.
        notifyData.setNickName(getPushData().getFromNickName());

        String notifyContent = getBindResultString(false);
        notifyData.setNotifyContent(notifyContent);

        // if my account not in binding_account table, don't send notification
        if (BindingAccountDBHelper.getInstance().isUserIdSavedInBindingAccounts(getContext(),
            AccountHelper.getMyAccount(getContext()), getPushData().getFromUserId())) {

            NotificationFactory.notifyAccountDetailActivityNotification(getContext(),
                getContext().getString(R.string.refuse_bind_account_title), notifyContent,
                notifyData);
        }
    }

    // send agree notification
    private void sendAgreeBindNotification() {
        String tittle = getContext().getString(R.string.bind_account_successful);

        // if my account not in binding_account table, don't send notification
        if (BindingAccountDBHelper.getInstance().isUserIdSavedInBindingAccounts(getContext(),
            AccountHelper.getMyAccount(getContext()), getPushData().getFromUserId())) {

            NotificationFactory.sendNotification(getContext(), null, 1005, tittle,
                getBindResultString(true));
        }
    }

    // get bind account result string: success or failed
    private String getBindResultString(boolean isSuccess) {
        // Success picks the bind-success text and failure the refusal text; both are formatted
        // with a single argument, the sender's display name.
        int stringId;
        if (isSuccess) {
            stringId = R.string.bind_account_result_successful;
        } else {
            stringId = R.string.student_refuse_bind_content_notify;
        }

        // fill the sender's display name into the tips
        String tips = getContext().getResources().getString(stringId);
        return String.format(tips, StringUtils.makeDisplayName(getPushData().getFromNickName(),
                getPushData().getFromUsername()));
    }
}
