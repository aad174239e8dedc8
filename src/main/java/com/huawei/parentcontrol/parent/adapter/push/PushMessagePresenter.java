/*
 * Receives cloud push messages as sticky event-bus events, decodes each JSON payload into a
 * PushMessageInfo and dispatches on its command string. Before dispatching, handleStateUpdate
 * posts a student-state event for a fixed set of recent commands. Each handler does one of four
 * things: posts a sticky event for the UI, shows a per-child notification, broadcasts location
 * data in-process, or sends a follow-up request (a location pull, a strategy query or a
 * remote-install support reply). Location data from a pushed reply, a location pull or a fence
 * notice all ends up in publishLocation and then processGetLocationData, which broadcasts the data
 * and reports the result.
 */
package com.huawei.parentcontrol.parent.adapter.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.BindAccountDbHelper;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;
import com.huawei.parentcontrol.parent.datastructure.LocationsInfo;
import com.huawei.parentcontrol.parent.datastructure.NotificationDataBean;
import com.huawei.parentcontrol.parent.datastructure.PushMessageInfo;
import com.huawei.parentcontrol.parent.datastructure.StrategyInfo;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.BandingResponseEvent;
import com.huawei.parentcontrol.parent.eventmanager.QueryStudentStateEvent;
import com.huawei.parentcontrol.parent.eventmanager.StatRepResponseEvent;
import com.huawei.parentcontrol.parent.eventmanager.StudentAccountInfoEvent;
import com.huawei.parentcontrol.parent.helper.GeoFenceHelper;
import com.huawei.parentcontrol.parent.helper.NotificationFactory;
import com.huawei.parentcontrol.parent.helper.RefreshHelper;
import com.huawei.parentcontrol.parent.helper.StrategyLoadHelper;
import com.huawei.parentcontrol.parent.helper.UnusedAlertHelper;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStrategy;
import com.huawei.parentcontrol.parent.interfaces.IRequestGetLocationInterface;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.CommonPushClient;
import com.huawei.parentcontrol.parent.logic.client.LocationRequestClient;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.presenter.BasePresenter;
import com.huawei.parentcontrol.parent.tms.mgr.ActivityMgr;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;
import com.huawei.parentcontrol.parent.tools.map.AMapInstrument;
import com.huawei.parentcontrol.parent.ui.activity.HomeActivity;
import com.huawei.parentcontrol.parent.ui.activity.InstallReplyActivity;
import com.huawei.parentcontrol.parent.utils.ContentRatingUtils;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.parentcontrol.parent.utils.SafeResource;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Push message Presenter
 *
 */
public class PushMessagePresenter extends BasePresenter {
    /**
     * CMD Response Bind Account
     */
    public static final String CMD_RSP_BIND_ACCOUNT = "1002";

    /**
     * CMD Request Unbind Account
     */
    public static final String CMD_REQ_UNBIND_ACCOUNT = "1003";

    /**
     * CMD Response Get Location Information
     */
    public static final String CMD_RSP_LOCATION = "1007";

    /**
     * CMD Response New Get Location Information
     */
    public static final String CMD_RSP_LOCATION_NEW = "1008";

    /**
     * CMD Query App Stat
     */
    public static final String CMD_QUERY_STATISTIC = "1011";

    /**
     * CMD Report App Stat
     */
    public static final String CMD_REPORT_STATISTIC = "1012";

    /**
     * CMD Query App Info
     */
    public static final String CMD_QUERY_APP_LIST = "1015";

    /**
     * CMD Report App Info
     */
    public static final String CMD_REPORT_APP_LIST = "1013";

    /**
     * CMD QUERY Student State Request
     */
    public static final String CMD_QUERY_STUDENT_STATE = "1020";

    /**
     * CMD QUERY Student State Response
     */
    public static final String CMD_REPLY_STATE = "1019";

    /**
     * CMD Apply Strategy
     */
    public static final String CMD_APPLY_STRATEGY = "1022";

    /**
     * CMD Remind Agree
     */
    public static final String CMD_REMIND_AGREE = "1023";

    /**
     * CMD Agree Config
     */
    public static final String CMD_AGREE_CONFIG = "1024";

    /**
     * CMD GENERATE STRATEGY
     */
    public static final String CMD_GENERATE_STRATEGY = "1021";

    /**
     * CMD SEND CONTRACT
     */
    public static final String CMD_SEND_CONTRACT = "1025";

    /**
     * CMD SEND CONTENT LIMIT
     */
    public static final String CMD_SEND_CONTENT_LIMIT = "1026";

    /**
     * CMD RECEIVE CONTENT LIMIT
     */
    public static final String CMD_RECEIVE_CONTENT_LIMIT = "1027";

    /**
     * CMD_SEND_UNUSED_ALERT_NOTIFY
     */
    public static final String CMD_SEND_UNUSED_ALERT_NOTIFY = "1028";

    /**
     * CMD_GEO_FENCE_NOTIFY
     */
    public static final String CMD_GEO_FENCE_NOTIFY = "1029";

    /**
     * CMD_UNBIND_NOTIFY
     */
    public static final String CMD_UNBIND_NOTIFY = "1030";

    /**
     * CMD INSTALL REQUEST
     */
    public static final String CMD_INSTALL_REQUEST = "1031";

    /**
     * CMD INSTALL REPLY
     */
    public static final String CMD_INSTALL_REPLY = "1032";

    /**
     * CMD PARENT SUPPORT REMOTE INSTALL REQUEST
     */
    public static final String CMD_PARENT_SUPPORT_REMOTE_INSTALL_REQUEST = "1033";

    /**
     * CMD ON TIME ARRIVAL REMINDER NOTIFY
     */
    public static final String CMD_ON_TIME_ARRIVAL_REMINDER_NOTIFY = "1035";

    /**
     * CMD PARENT SUPPORT REMOTE INSTALL REPLY
     */
    public static final String CMD_PARENT_SUPPORT_REMOTE_INSTALL_REPLY = "1034";

    /**
     * push result code for success
     */
    public static final String PUSH_SUCCESS_CODE = "0";

    private static final String TAG = "PushMessagePresenter";

    /**
     * Commands whose arrival handleStateUpdate treats as a student-state reply. On a match it
     * posts a QueryStudentStateEvent with usage access set to true. Both location replies, 1007
     * and 1008, are in the list, as are the statistic, app list, strategy, agreement and
     * content-limit replies.
     */
    private String[] stateUpdateCommand = {
            CMD_RSP_LOCATION, CMD_RSP_LOCATION_NEW, CMD_REPORT_STATISTIC,
            CMD_REPORT_APP_LIST, CMD_APPLY_STRATEGY, CMD_AGREE_CONFIG,
            CMD_RECEIVE_CONTENT_LIMIT
    };

    /**
     * Written only by handleCmdInstallRequest from ActivityMgr.INST.isAppForeground(). It is read
     * right away to choose between a notification and opening InstallReplyActivity directly.
     */
    private boolean flag;

    /**
     * Callback handed to LocationRequestClient.requestGetLocation on the 1008 path. Each returned
     * child location becomes a LocationData that goes through the same publish-and-broadcast steps
     * as a pushed 1007 reply.
     */
    private IRequestGetLocationInterface response = new IRequestGetLocationInterface() {
        @Override
        public boolean onResponse(int eCode) {
            Logger.info(TAG, "onResponse ->> result: " + eCode);

            // Only error code 0 counts as success for the caller.
            return eCode == 0;
        }

        @Override
        public void onGetLocation(List<LocationsInfo> locationsInfo) {
            // A null or empty list is only logged, so no location broadcast or report happens for
            // this pull.
            if (locationsInfo == null || locationsInfo.size() == 0) {
                Logger.debug(TAG, "onGetLocation -> locationsInfo is null or size is zero");
            } else {
                // The parent id comes from the login account, so the whole list is dropped while
                // logged out rather than reading a possibly null account.
                if (!AccountLoginClient.getInstance().isLogin()) {
                    Logger.warn(TAG, "onGetLocation but account is not login status, "
                            + "you may get null accountInfo");
                    return;
                }
                String parentId = AccountLoginClient.getInstance().getAccountInfo().getUserId();
                for (LocationsInfo child : locationsInfo) {
                    if (child != null) {
                        String childId = child.getUserId();
                        // Error code 0 is passed because the server returned this entry. The boxed
                        // latitude and longitude are unboxed with doubleValue().
                        LocationData originData = new LocationData(
                                GlobalContext.getContext(),
                                child.getLatitude().doubleValue(),
                                child.getLongitude().doubleValue(),
                                child.getUserName(),
                                childId,
                                0
                        );
                        originData.setParentId(parentId);
                        long timeStamp = child.getUpdateTime();
                        originData.setTimeStamp(timeStamp);
                        // Each child goes to publishLocation first and then to the LocationData
                        // overload of processGetLocationData, which broadcasts and reports this
                        // same object.
                        publishLocation(originData, parentId, childId, timeStamp);
                        processGetLocationData(originData);
                    }
                }
            }
        }
    };

    /**
     * Builds a per-child notification id by adding the child's row id in the bind table to baseId.
     * For example, base 1100 and bind id 3 give 1103. Repeat notices for one child reuse the same
     * id, while different children get different ids. When no bind row matches, the base id itself
     * is returned, so all unmatched senders share it.
     */
    private int getNotificationIdByUser(String familyUserId, int baseId) {
        int notificationId = baseId;
        BindAccountInfo bindInfo =
                BindAccountDbHelper.getInstance().queryBindInfoByUid(familyUserId);
        if (bindInfo != null) {
            notificationId += bindInfo.getId();
        }

        return notificationId;
    }

    /**
     * Posts two sticky StatRepResponseEvent values that differ only in the second argument, 0 then
     * 1. The message content is not read.
     */
    private void handleCmdReportStat(PushMessageInfo info) {
        Logger.debug(TAG, "handleCmdReportStat -> start");
        // stat rep result
        EventBusUtils.postSticky(
                new StatRepResponseEvent(1, 0));
        EventBusUtils.postSticky(
                new StatRepResponseEvent(1, 1));
    }

    /**
     * Uses the same event type as the statistic reply, with second argument 2. The message content
     * is not read.
     */
    private void handleCmdReportAppList(PushMessageInfo info) {
        Logger.debug(TAG, "handleCmdReportStat -> start");
        EventBusUtils.postSticky(
                new StatRepResponseEvent(1, 2));
    }

    /**
     * Forwards the bind reply fields as a sticky event. The event is stamped with the local
     * receive time, not a time taken from the message.
     */
    private void handleCmdResponseBind(PushMessageInfo info) {
        EventBusUtils.postSticky(
                new BandingResponseEvent(info.getFromUserId(), info.getFromUsername(), info.getToUserId(),
                        info.getIsAgree(), info.getErrorCode(), System.currentTimeMillis()));
    }

    /**
     * Handles a pushed location reply (1007). The fence and arrival handlers also call it with
     * their own message, so the child's position is refreshed there too. It does nothing while
     * logged out.
     */
    private void handleCmdResponseLocation(PushMessageInfo info) {
        if (!AccountLoginClient.getInstance().isLogin()) {
            Logger.warn(TAG, "handleCmdResponseLocation but account is "
                    + "not login status, you may get null accountInfo");
            return;
        }

        // Parsing stops at the first NumberFormatException, and every later field keeps its
        // default of 0. For example, a bad longitude leaves longitude 0 and errorCode 0, while
        // latitude is already parsed.
        double childLongitude = 0;
        double childLatitude = 0;
        int errorCode = 0;

        try {
            childLatitude = Double.parseDouble(info.getLatitude());
            childLongitude = Double.parseDouble(info.getLongitude());
            errorCode = Integer.parseInt(info.getErrorCode());
        } catch (NumberFormatException e) {
            Logger.error(TAG, "onPushMessage: error NumberFormatException");
        }

        LocationData originData = new LocationData(GlobalContext.getContext(),
                childLatitude, childLongitude, info.getFromUsername(), info.getFromUserId(), errorCode);
        // On this path the timestamp is the message's loc timestamp. On the pull path it is the
        // entry's update time.
        long timeStamp = info.getLocTimestamp();
        originData.setTimeStamp(timeStamp);
        String parentId = AccountLoginClient.getInstance().getAccountInfo().getUserId();
        originData.setParentId(parentId);
        publishLocation(originData, parentId, info.getFromUserId(), timeStamp);
        // The PushMessageInfo overload parses the message again into a new LocationData. The
        // object broadcast is therefore not the one handed to publishLocation.
        processGetLocationData(info);
    }

    /**
     * Push 1008 carries no coordinates. It triggers a pull of the sender's location under a new
     * trace id, and the result arrives in the response callback.
     */
    private void handleCmdResponseLocationNew(PushMessageInfo info) {
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "handleCmdResponseLocationNew -> requestGetLocation traceId:" + traceId);
        LocationRequestClient.getInstance().requestGetLocation(info.getFromUserId(), traceId, response);
    }

    /**
     * Shows a notification asking the parent about the sender's unbind request. The bean records
     * the sender's username, id and nickname along with the text shown.
     */
    private void handleCmdUnbindAccountReq(PushMessageInfo messageInfo) {
        final String fromNickName = messageInfo.getFromNickName();
        final String fromUsername = messageInfo.getFromUsername();
        final String fromUserId = messageInfo.getFromUserId();
        NotificationDataBean bean = new NotificationDataBean(fromUsername, fromUserId, 1);
        bean.setNickName(fromNickName);
        // makeDisplayName combines nickname and username. The same text is stored in the bean as
        // its content and shown as the notification body.
        String contentInfo = GlobalContext.getContext().getString(R.string.unbind_info_apply,
                StringUtils.makeDisplayName(fromNickName, fromUsername));
        bean.setNotifyContent(contentInfo);
        NotificationFactory.notifyUnBindActionNotification(GlobalContext.getContext(),
                GlobalContext.getContext().getString(R.string.request_unbind_account),
                contentInfo, bean);
    }

    /**
     * Arrival reminder (1035). It runs only when geo-fence support is on and only once per child
     * as judged by isNotified. It shows a notice naming the fence, records the reminder time, and
     * then refreshes the child's location.
     */
    private void handleCmdPositionResultNotify(PushMessageInfo messageInfo) {
        if (!CommonUtils.isSupportGeoFence()) {
            Logger.warn(TAG, "ignore notify. not support");
            return;
        }

        String childId = messageInfo.getFromUserId();
        String childName = StringUtils.makeDisplayName(
                messageInfo.getFromNickName(), messageInfo.getFromUsername(), false);
        Context context = GlobalContext.getContext();
        if (TextUtils.isEmpty(childId) || context == null) {
            Logger.error(TAG, "handleCmdPositionResultNotify failed. null parameters");
            return;
        }

        // 同一个子女，仅通知一次
        if (CommonUtils.isNotified(context, childId)) {
            return;
        }

        // child location result notify
        GeoFenceInfo.Notify request = GsonUtil.gsonToBean(
                messageInfo.getMessage(), GeoFenceInfo.Notify.class);
        // gsonToBean returns null on empty or malformed message JSON, and such a message is
        // dropped.
        if (request == null) {
            Logger.error(TAG, "handleCmdPositionResultNotify failed. null request");
            return;
        }
        // Both message variants include the child's name and the fence name. Only the wording
        // depends on whether the child is inside.
        boolean isInFence = request.isInFence();
        String fenceName = request.getFenceName();
        // Base 1400 separates these ids from the fence (1100), unused-alert (1200) and unbind
        // (1300) notices for the same child, as long as bind row ids stay below 100.
        int notificationId = getNotificationIdByUser(childId, 1400);

        String appName = SafeResource.getString(context, R.string.txt_alert_title);
        String content = new StringBuilder()
                .append(isInFence ? SafeResource.getString(
                        context, R.string.alert_location_result_ok, childName, fenceName)
                        : SafeResource.getString(context,
                        R.string.alert_location_result_failed_2, childName, fenceName))
                .toString();
        Logger.info(TAG, "handleCmdPositionResultNotify notifyId: " + notificationId
                + " isInFence: " + isInFence);

        Intent pendingIntent = new Intent(context, HomeActivity.class);
        pendingIntent.putExtra("familyUserId", childId);
        // The notification id doubles as the PendingIntent request code, so each child gets its
        // own PendingIntent. FLAG_UPDATE_CURRENT replaces the familyUserId extra on an existing
        // one instead of keeping an old value.
        PendingIntent intent = PendingIntent.getActivity(context, notificationId,
                pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationFactory.sendNotification(context, null, notificationId, appName, content, intent);

        // The time is stored under "LastReminderTime_" plus the child id only after the notice has
        // been sent. Every early return above leaves it unchanged.
        SharedPreferencesUtils.setLongValue(context,
                "LastReminderTime_" + childId, System.currentTimeMillis());
        // The same message is then handled as a 1007 location reply, so the location step needs a
        // logged-in account and parsable coordinates.
        handleCmdResponseLocation(messageInfo);
    }


    /**
     * Unused-phone alert (1028). The message body is a duration string that
     * UnusedAlertHelper.formatDuration puts into the notice text. A report event is sent
     * afterwards.
     */
    private void handleCmdUnusedAlertNotify(PushMessageInfo messageInfo) {
        if (!CommonUtils.isSupportGeoFence()) {
            Logger.warn(TAG, "ignore notify. not support");
            return;
        }

        Context context = GlobalContext.getContext();
        if (context == null) {
            Logger.error(TAG, "handleCmdUnusedAlertNotify failed. context is null");
            return;
        }

        String msg = messageInfo.getMessage();
        // The value -1 stays when the body is not a whole number. That value is still formatted
        // and notified; the message is not dropped.
        long duration = -1;

        try {
            duration = Long.parseLong(msg);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "handleCmdUnusedAlertNotify NumberFormatException");
        }

        // Unlike the fence handlers, this one does not check childId for emptiness. With no
        // matching bind row, the id falls back to base 1200.
        String childId = messageInfo.getFromUserId();
        String childName = StringUtils.makeDisplayName(
                messageInfo.getFromNickName(), messageInfo.getFromUsername(), false);

        String appName = context.getString(R.string.remote_guarding);
        String content = UnusedAlertHelper.formatDuration(context, childName, duration);
        int notificationId = getNotificationIdByUser(childId, 1200);

        Logger.info(TAG, "handleCmdUnusedAlertNotify notifyId: " + notificationId
                + " duration: " + duration);

        Intent pendingIntent = new Intent(context, HomeActivity.class);
        pendingIntent.putExtra("familyUserId", childId);
        PendingIntent intent = PendingIntent.getActivity(context, notificationId, pendingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationFactory.sendNotification(context, null, notificationId,
                appName, content, intent);

        // report event
        GeoFenceHelper.reportLongTimeNotUsePhoneEvent();
    }

    /**
     * Geo-fence enter or leave notice (1029). It reads the in-fence flag from the message JSON,
     * shows a notice, refreshes the child's location through the 1007 path, and finally reports
     * the event with the same flag.
     */
    private void handleCmdGeoFenceNotify(PushMessageInfo messageInfo) {
        if (!CommonUtils.isSupportGeoFence()) {
            Logger.warn(TAG, "ignore notify. not support");
            return;
        }

        String childId = messageInfo.getFromUserId();
        String childName = StringUtils.makeDisplayName(
                messageInfo.getFromNickName(), messageInfo.getFromUsername(), false);
        Context context = GlobalContext.getContext();
        if (TextUtils.isEmpty(childId) || context == null) {
            Logger.error(TAG, "handleCmdGeoFenceNotify failed. null parameters");
            return;
        }

        // child location notify
        GeoFenceInfo.Notify request = GsonUtil.gsonToBean(
                messageInfo.getMessage(), GeoFenceInfo.Notify.class);
        if (request == null) {
            Logger.error(TAG, "handleCmdGeoFenceNotify failed. null request");
            return;
        }
        boolean isInFence = request.isInFence();
        int notificationId = getNotificationIdByUser(childId, 1100);
        String appName = context.getString(R.string.remote_guarding);
        // The wording depends only on the fence state. Unlike the arrival reminder, this notice
        // does not use the fence name.
        String content = new StringBuilder()
                .append(isInFence ? context.getString(R.string.reminder_entering_guard, childName) :
                        context.getString(R.string.reminder_leaving_guard, childName))
                .toString();
        Logger.info(TAG, "handleCmdGeoFenceNotify notifyId: " + notificationId +
                " isInFence: " + isInFence);

        Intent pendingIntent = new Intent(context, HomeActivity.class);
        pendingIntent.putExtra("familyUserId", childId);
        PendingIntent intent = PendingIntent.getActivity(
                context, notificationId, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationFactory.sendNotification(context, null, notificationId,
                appName, content, intent);

        // Reuses the location-reply path, so receivers of the location broadcast also get the
        // position carried in this notice.
        handleCmdResponseLocation(messageInfo);

        // report event
        GeoFenceHelper.reportGeoFenceEvent(isInFence);
    }

    /**
     * Unbind completed on the child side (1030). It shows a notice, clears the stored fence and
     * unused-alert data for this parent-child pair, drops the cached user if this child was the
     * last selected account, and reposts the student account event for this child.
     */
    private void handleCmdUnBindNotify(PushMessageInfo messageInfo) {
        Logger.info(TAG, "handleCmdUnBindNotify");
        String childId = messageInfo.getFromUserId();
        String childName = StringUtils.makeDisplayName(messageInfo.getFromNickName(), messageInfo.getFromUsername(), false);
        String parentId = messageInfo.getToUserId();

        Context context = GlobalContext.getContext();
        // The child id, display name and parent id must all be non-empty, because the ids key the
        // data cleared below.
        if (TextUtils.isEmpty(childId) || TextUtils.isEmpty(childName)
                || TextUtils.isEmpty(parentId) || context == null) {
            Logger.error(TAG, "handleCmdUnBindNotify failed. invalid params");
            return;
        }

        String appName = context.getString(R.string.app_name);
        String content = context.getString(R.string.unbind_notification, childName);
        int notificationId = getNotificationIdByUser(childId, 1300);
        // Unlike the other notices, this intent carries no familyUserId extra.
        Intent pendingIntent = new Intent(context, HomeActivity.class);
        PendingIntent intent = PendingIntent.getActivity(
                context, notificationId, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationFactory.sendNotification(context, null, notificationId,
                appName, content, intent);

        // 解绑完成
        // 清除该子女的围栏数据
        GeoFenceHelper.clearFenceData(context, parentId, childId);
        UnusedAlertHelper.clearUnusedAlertData(parentId, childId);

        // The stored value is compared with the unbound child's id. The cached user is cleared
        // only on an exact match.
        String selectedAccount = SharedPreferencesUtils.getStringValue(
                context, "my_last_selected_account");

        // 清空当前选中用户
        if (childId.equals(selectedAccount)) {
            AccountLoginClient.getInstance().clearCachedUser();
        }

        // 通知清空已经解绑的信息
        EventBusUtils.removeStickyEvent(StudentAccountInfoEvent.class);
        // The old sticky event is removed before the new one is posted. Subscribers that register
        // later then see only this child's StudentAccountInfoEvent.
        EventBusUtils.postSticky(new StudentAccountInfoEvent(childId));
    }

    /**
     * Strategy change (1022). It queries the sender's strategies of the pushed type and applies
     * the matching one locally through StrategyLoadHelper. A missing sender, type or account stops
     * it early.
     */
    private void handleCmdApplyStrategy(PushMessageInfo messageInfo) {
        String fromUserId = messageInfo.getFromUserId();
        String strategyType = messageInfo.getStrategyType();
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (TextUtils.isEmpty(fromUserId) || TextUtils.isEmpty(strategyType) || accountInfo == null) {
            Logger.warn(TAG, "handleCmdApplyStrategy -> error para");
            return;
        }

        String pushMsg = messageInfo.getMessage();
        String parentId = accountInfo.getUserId();
        // A message body equal to this parent's own id causes the push to be skipped. A push is
        // also skipped when the parent id is empty.
        if (TextUtils.isEmpty(parentId) || parentId.equals(pushMsg)) {
            Logger.info(TAG, "ignore apply strategy.");
            return;
        }

        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "handleCmdApplyStrategy -> requestQueryStrategy traceId:" + traceId);
        // traceId, parentId and strategyType are captured by the anonymous callback and used in
        // its methods, so they must stay effectively final.
        StrategyRequestClient.getInstance().requestQueryStrategy(fromUserId, strategyType, traceId, new IOnGetStrategy() {
            @Override
            public void onError(int errCode, String userId) {
                Logger.warn(TAG, "handleCmdApplyStrategy -> error. traceId:" + traceId + ",errorCode:" + errCode);
                // On failure the child's "strategy" refresh state is set to false. On success it
                // is set to true before the list is checked.
                RefreshHelper.getInstance().updateRefreshState(userId, "strategy", false);
            }

            @Override
            public void onResponse(List<StrategyInfo> list, String userId) {
                RefreshHelper.getInstance().updateRefreshState(userId, "strategy", true);
                if (list == null || userId == null) {
                    Logger.warn(TAG, "IOnGetStrategy -> null response info. traceId:" + traceId);
                    return;
                }

                StrategyLoadHelper loadHelper = new StrategyLoadHelper(
                        parentId, userId, GlobalContext.getContext());

                // Only the first entry whose type equals the pushed strategyType is applied. The
                // loop breaks after it, and nothing is applied when no entry matches.
                for (StrategyInfo info : list) {
                    if (strategyType.equals(info.getStrategyType())) {
                        loadHelper.applyStrategy(info);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Agreement reply (1024). It shows the agreement notification and then sends a local broadcast
     * on the appoint action with isAgree set to true.
     */
    private void handleCmdAgreeConfig(PushMessageInfo messageInfo) {
        NotificationFactory.makeCheckAgreeNotification(GlobalContext.getContext(), messageInfo);

        Intent intentRefresh = new Intent();
        intentRefresh.putExtra("isAgree", true);
        intentRefresh.setAction("com.huawei.parentcontrol.parent.appoint");
        LocalBroadcastManager.getInstance(GlobalContext.getContext()).sendBroadcast(intentRefresh);
    }

    /**
     * The second argument is the usage-access flag. handleStateUpdate always passes true here,
     * while the 1019 case passes the value from the message.
     */
    private void handleCmdReplyState(String uid, boolean isUsageAcess) {
        EventBusUtils.postSticky(new QueryStudentStateEvent(uid, isUsageAcess));
    }

    /**
     * Answers the child's capability query (1033) by sending the remote-install support reply to
     * the sender.
     */
    private void handleCmdInstallSupportRequest(PushMessageInfo info) {
        CommonPushClient.getInstance().sendIsSupportRemoteInstall(info.getFromUserId());
    }

    /**
     * Install request (1031). When the app is in the background, the request becomes a
     * notification. When it is in the foreground, InstallReplyActivity opens directly with the
     * requester's display name, package name, app name and user id as extras.
     */
    private void handleCmdInstallRequest(PushMessageInfo info) {
        flag = ActivityMgr.INST.isAppForeground();
        if (!flag) {
            NotificationFactory.makeInstallRequestNotification(GlobalContext.getContext(), info);
        } else {
            String fromUser = StringUtils.makeDisplayName(info.getFromNickName(), info.getFromUsername());
            String pkgName = info.getPackageName();
            String pkgn = info.getAppName();
            String fromUserId = info.getFromUserId();

            Intent intent = new Intent(GlobalContext.getContext(), InstallReplyActivity.class);
            // The activity is started from the global context, so FLAG_ACTIVITY_NEW_TASK is set.
            // Android requires this flag when the starting context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("install_request_user", fromUser);
            intent.putExtra("install_request_pkg", pkgName);
            intent.putExtra("install_request_app", pkgn);
            intent.putExtra("install_request_user_id", fromUserId);

            SafeContext.startActivity(
                    GlobalContext.getContext(),
                    intent,
                    PushMessagePresenter.class.getSimpleName() + ": InstallReplyActivity");
        }
    }

    /**
     * Second dispatch stage for commands that handlePushMessage does not match itself. Unknown
     * commands fall to default and are ignored here, as are listed commands without a case, such
     * as 1011, 1015, 1020, 1021, 1023, 1025, 1026, 1032 and 1034.
     */
    private void handlePushMessageSub(String command, PushMessageInfo pushMessageInfo) {
        switch (command) {
            case CMD_PARENT_SUPPORT_REMOTE_INSTALL_REQUEST:
                handleCmdInstallSupportRequest(pushMessageInfo);
                break;
            case CMD_RSP_BIND_ACCOUNT: // 1002
                handleCmdResponseBind(pushMessageInfo);
                break;

            case CMD_REQ_UNBIND_ACCOUNT: // 1003
                handleCmdUnbindAccountReq(pushMessageInfo);
                break;

            case CMD_RSP_LOCATION_NEW:// 1008
                handleCmdResponseLocationNew(pushMessageInfo);
                break;

            case CMD_REPORT_STATISTIC: // 1012
                handleCmdReportStat(pushMessageInfo);
                break;

            case CMD_REPORT_APP_LIST: // 1013
                handleCmdReportAppList(pushMessageInfo);
                break;

            // The student-state reply takes the usage-access flag from the message itself.
            case CMD_REPLY_STATE: // 1019
                handleCmdReplyState(pushMessageInfo.getFromUserId(), pushMessageInfo.isUsageInformationAccess());
                break;

            case CMD_APPLY_STRATEGY: // 1022
                handleCmdApplyStrategy(pushMessageInfo);
                break;

            case CMD_AGREE_CONFIG: // 1024
                handleCmdAgreeConfig(pushMessageInfo);
                break;

            case CMD_UNBIND_NOTIFY: // 1030
                handleCmdUnBindNotify(pushMessageInfo);
                break;
            case CMD_GEO_FENCE_NOTIFY: // 1029
                handleCmdGeoFenceNotify(pushMessageInfo);
                break;

            // Content-limit replies are handled entirely by ContentRatingUtils, which is given the
            // whole message.
            case CMD_RECEIVE_CONTENT_LIMIT: // 1027
                ContentRatingUtils.handleSetContentLimit(GlobalContext.getContext(), pushMessageInfo);
                break;

            case CMD_SEND_UNUSED_ALERT_NOTIFY: //1028
                handleCmdUnusedAlertNotify(pushMessageInfo);
                break;

            case CMD_ON_TIME_ARRIVAL_REMINDER_NOTIFY: //1035
                handleCmdPositionResultNotify(pushMessageInfo);
                break;

            default:
                break;
        }
    }

    /**
     * A command in stateUpdateCommand whose timestamp is no more than 60 seconds older than the
     * local clock is treated as a state reply. For example, a message stamped 90,000 ms ago has a
     * difference above 60,000 and is skipped before the command is checked.
     */
    private void handleStateUpdate(long timestamp, String fromUserId, String command) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - timestamp) > 60 * 1000) {
            return;
        }

        if (TextUtils.isEmpty(fromUserId) || TextUtils.isEmpty(command)) {
            return;
        }

        // The loop does not break, but the list has no duplicate codes, so at most one state event
        // is posted per message.
        for (String cmd : stateUpdateCommand) {
            if (command.equals(cmd)) {
                handleCmdReplyState(fromUserId, true);
            }
        }
    }

    /**
     * The state update runs before dispatch, so a state event can be posted even when the
     * command's own handler later returns early. Only 1031 and 1007 are matched here; every other
     * command goes to handlePushMessageSub.
     */
    private void handlePushMessage(PushMessageInfo pushMessageInfo) {
        String command = pushMessageInfo.getCommand();
        Logger.warn(TAG, "onPushMessage -> command: " + command);

        handleStateUpdate(pushMessageInfo.getLocTimestamp(),
                pushMessageInfo.getFromUserId(), command);

        switch (command) {
            case CMD_INSTALL_REQUEST:
                handleCmdInstallRequest(pushMessageInfo);
                break;

            case CMD_RSP_LOCATION: // 1007
                handleCmdResponseLocation(pushMessageInfo);
                break;
            default:
                handlePushMessageSub(command, pushMessageInfo);
                break;
        }
    }

    /**
     * message from cloud push server
     *
     * @param messageEvent MessageEvent
     */
    @Subscribe(priority = 100, sticky = true)
    public void onPushMessage(PushMessageEvent messageEvent) {
        // The subscription is sticky with priority 100. A push posted before this presenter
        // registers is still delivered on registration, and it reaches this handler before
        // lower-priority subscribers. A null event, or data that does not decode to a
        // PushMessageInfo, is logged and dropped.
        if (messageEvent == null) {
            Logger.error(TAG, "onPushMessage -> messageEvent is null");
            return;
        }

        String commMessageStr = messageEvent.getData();
        PushMessageInfo pushMessageInfo = GsonUtil.gsonToBean(commMessageStr, PushMessageInfo.class);
        if (pushMessageInfo == null) {
            Logger.error(TAG, "onPushMessage -> get null pushMessageInfo");
            return;
        }

        handlePushMessage(pushMessageInfo);
    }

    /**
     * 将推送消息转换为位置数据并广播
     *
     * @param pushMessage PushMessageInfo
     */
    private void processGetLocationData(PushMessageInfo pushMessage) {
        // Fields are set one by one. If a coordinate or the error code fails to parse, the fields
        // already set are kept, and the partly filled object is still broadcast after the catch.
        // For example, a non-numeric error code leaves the coordinates and names set and the error
        // code unset.
        LocationData locationData = new LocationData();
        try {
            locationData.setLatitude(Double.valueOf(pushMessage.getLatitude()));
            locationData.setLongitude(Double.valueOf(pushMessage.getLongitude()));
            locationData.setUsrName(pushMessage.getFromUsername());
            locationData.setUsrId(pushMessage.getFromUserId());
            int errorCode = Integer.parseInt(pushMessage.getErrorCode());
            if (errorCode != 0) {
                Logger.warn(TAG, "doProcess ->> get location data failed. eCode: " + errorCode);
            }
            locationData.setErrorCode(errorCode);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "doProcess: NumberFormatException");
        }
        processGetLocationData(locationData);
    }

    /**
     * 广播位置数据并上报结果
     */
    private void processGetLocationData(LocationData locationData) {
        // A LocalBroadcastManager broadcast reaches only receivers in this process registered for
        // this action. The data travels as the "LocationData" extra, and the result report follows
        // with the same error code.
        LocalBroadcastManager localManager = LocalBroadcastManager.getInstance(GlobalContext.getContext());
        Intent intent = new Intent("com.huawei.parentcontrol.Action.getLocationData");
        intent.putExtra("LocationData", locationData);
        localManager.sendBroadcast(intent);

        // 上报位置结果事件
        reportLocationResult(locationData.getErrorCode());
    }

    /**
     * Hands the location to a RemoteLocationConsumer. When geo-fence support is on, it first goes
     * through the reverse-geocode call; otherwise the consumer is called at once with null. Null
     * data, a null context or an empty parent or child id stops both paths.
     */
    private void publishLocation(
            LocationData originData, String parentId, String childId, long timeStamp) {
        if (originData == null) {
            Logger.error(TAG, "publishLocation failed. originData is null");
            return;
        }

        Context context = GlobalContext.getContext();
        if (context == null || TextUtils.isEmpty(parentId) || TextUtils.isEmpty(childId)) {
            Logger.error(TAG, "publishLocation failed. null parameters");
            return;
        }

        double latitude = originData.getLatitude();
        double longitude = originData.getLongitude();

        boolean isSupportGeo = CommonUtils.isSupportGeoFence();
        RemoteLocationConsumer consumer = new RemoteLocationConsumer(
                originData, parentId, childId, longitude, latitude, timeStamp);
        if (!isSupportGeo) {
            consumer.accept(null);
            return;
        }

        // On this path the consumer is not called here. It is passed to LocationQueryCallback
        // together with the original data, and that callback is given to the geocode call.
        LocationQueryCallback callback = new LocationQueryCallback(originData, consumer);

        AMapInstrument map = new AMapInstrument();
        // Here latitude is passed before longitude, while the consumer constructor above takes
        // longitude first.
        map.getReoCode(context, latitude, longitude, callback);
    }

    /**
     * Maps the location error code to a report result: 0 gives resultCode "1" and any other value
     * gives "3". The map is then sent with event id 129.
     */
    private void reportLocationResult(int errorCode) {
        Map<String, String> reportMap = ReporterUtils.createDefaultMap();
        if (errorCode == 0) {
            reportMap.put("resultCode", String.valueOf(1));
        } else {
            reportMap.put("resultCode", String.valueOf(3));
        }
        // 上报事件
        ReporterUtils.report(129, reportMap);
    }

    /**
     * Always true for this presenter. onPushMessage receives events only after the presenter is
     * registered with the event bus.
     */
    @Override
    protected boolean isNeedRegister() {
        return true;
    }
}
