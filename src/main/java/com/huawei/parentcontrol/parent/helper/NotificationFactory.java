/*
 * Builds and posts the app's notifications through the platform NotificationManager, all with the
 * same high-importance channel id. Every builder comes from getNotificationBuilder. On its first
 * successful call it deletes an older channel and channel group, creates that channel, and records
 * this in a static flag. There are two build paths. buildNotification returns a finished
 * launcher-icon notification for the generic sendNotification overloads and the foreground
 * service. buildBaseNotificationBuilder returns a builder that callers extend with a content
 * intent or action buttons. Taps and buttons go through PendingIntents to WaitAgreeActivity,
 * InstallReplyActivity or LocationOperateService, carrying user and request details as extras.
 */
package com.huawei.parentcontrol.parent.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.datastructure.NotificationDataBean;
import com.huawei.parentcontrol.parent.datastructure.PushMessageInfo;
import com.huawei.parentcontrol.parent.service.LocationOperateService;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;
import com.huawei.parentcontrol.parent.tools.display.ImageDecodeUtils;
import com.huawei.parentcontrol.parent.ui.activity.InstallReplyActivity;
import com.huawei.parentcontrol.parent.ui.activity.WaitAgreeActivity;
import com.huawei.parentcontrol.parent.utils.ContractUtils;

/**
* Provide static method to send a notification
*
*/
public class NotificationFactory {
    /**
     * Notification ids used by callers. Posting again with the same id (and tag) replaces the
     * notification already shown instead of adding another. startForeground posts under the
     * literal 1000, this value.
     */
    public static final int START_LOCATION_ALERT_SERVICE =1000;

    public static final int BIND_ACCOUNT_NOTIFY_ID =1001;

    public static final int LOCATION_RESULT_NOTIFY_ID =1002;

    public static final int NETWORK_STATUS_NOTIFY_ID =1003;

    public static final int BIND_RSP_NOTIFY_ID = 1004;

    public static final int BIND_ACCOUNT_SUCCESS_ID = 1005;

    public static final int UNBIND_ACCOUNT_REQUEST_ID = 1006;

    /**
     * makeCheckAgreeNotification and makeInstallRequestNotification both post with the literal
     * 1007, this value, so whichever is posted later replaces the other while it is shown.
     */
    public static final int CHECK_AGREE_ID = 1007;

    public static final int GEO_FENCE_NOTIFY_ID = 1100;

    public static final int UNUSED_ALERT_NOTIFY_ID = 1200;

    public static final int ELDERS_UNBIND_NOTIFY = 1300;

    public static final String REMINDER_CHANNEL_ID = "reminder_channel_id";

    public static final int ON_TIME_ARRIVAL_REMINDER = 1400;

    private static final String TAG = NotificationFactory.class.getSimpleName();

    private static final String GROUP_KEY = "com.huawei.parentcontrol.parent";

    /**
     * Channel id that is deleted on first builder creation. The channel group deleted there uses
     * the same text, as does GROUP_KEY.
     */
    private static final String OLD_CHANNEL_ID = "com.huawei.parentcontrol.parent";

    private static final String HIGH_CHANNEL_NAME = "com.huawei.parentcontrol.parent";

    /**
     * The channel id set on every built notification. It is created with IMPORTANCE_HIGH and the
     * app name as its visible name.
     */
    private static final String HIGH_CHANNEL_ID = "high_level_channel";

    private static final int MAX_INTENT_ARRAY_SIZE = 2;

    /**
     * Set once the channel has been created. Because it is static, setup runs once per process. If
     * NotificationManager was unavailable, the flag stays false and the next builder request
     * retries.
     */
    private static boolean mIsChannelInitialized;

    /**
     * Adds the actions in argument order, which is the order their buttons appear. Returns the
     * same builder for chaining.
     */
    private static Notification.Builder addNotificaionAction(Notification.Builder builder, Notification.Action... actions) {
        for (Notification.Action action : actions) {
            builder.addAction(action);
        }
        return builder;
    }

    /**
     * Returns an unbuilt builder so callers can still attach a content intent or actions. The
     * collapsed text is set only for non-null content, but content is passed to the big-text style
     * either way. Unlike buildNotification, it sets the ticker only for heads-up and sets no big
     * content title.
     */
    private static Notification.Builder buildBaseNotificationBuilder(Context context, String title, String content, Icon iconRes,
        boolean isHeadsUp) {
        Notification.Builder builder = getNotificationBuilder(context);
        builder.setContentTitle(title);
        if (content != null) {
            builder.setContentText(content);
        }
        builder.setSmallIcon(iconRes);
        Notification.BigTextStyle style = new Notification.BigTextStyle();
        builder.setStyle(style.bigText(content));
        // isHeadsUp only controls urgency (max priority, ticker, vibration); the notification is
        // always auto-cancelled on tap by the line below.
        if(isHeadsUp) {
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setTicker(title);
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        builder.setAutoCancel(true);
        return builder;
    }

    /**
     * Opens WaitAgreeActivity with the sender's id and raw username and isAgree true. Every call
     * uses the same target class and request code 0, so all calls resolve to one PendingIntent
     * whose extras FLAG_UPDATE_CURRENT overwrites. The newest sender's extras therefore also apply
     * to an older notification.
     */
    private static PendingIntent buildCheckAgreePendingIntent(Context context, PushMessageInfo pushMessage) {
        Intent intent = new Intent(context, WaitAgreeActivity.class);
        intent.putExtra("userId", pushMessage.getFromUserId());
        intent.putExtra("userName", pushMessage.getFromUsername());
        intent.putExtra("isAgree", true);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Notification.Action buildNotificaionAction(Icon iconRes, String title, PendingIntent intent) {
        return new Notification.Action.Builder(iconRes, title, intent).build();
    }

    /**
     * Builds a complete notification for the generic paths. Launcher icon, ticker and big-text
     * title are always set, the last two to the title. isHeadsUp adds only max priority and
     * default vibration.
     */
    private static Notification buildNotification(Context context, String title, String content, boolean isHeadsUp) {
        Notification.Builder builder = getNotificationBuilder(context);
        builder.setContentTitle(title);
        if (content != null) {
            builder.setContentText(content);
        }
        builder.setSmallIcon(ImageDecodeUtils.drawableToIcon(context.getResources().getDrawable(R.drawable.ic_launcher)));
        if (isHeadsUp) {
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        builder.setTicker(title);
        Notification.BigTextStyle bigText = new Notification.BigTextStyle();
        bigText.setBigContentTitle(title);
        bigText.bigText(content);
        builder.setStyle(bigText);
        builder.setAutoCancel(true);
        return builder.build();
    }

    /**
     * Starts LocationOperateService with the given action. Extras are copied only when
     * notifyMessage is non-null, and extra_notify_id carries the notification id passed in (1006
     * from notifyUnBindActionNotification). PendingIntent matching ignores extras, so the action
     * string is what keeps the agree and disagree intents apart. Two requests with the same action
     * share one PendingIntent, and the later call's extras replace the earlier ones.
     */
    private static PendingIntent buildNotificationPendingIntent(Context context, NotificationDataBean notifyMessage,
            int notificationAction, String action) {
        Intent intent = new Intent(context, LocationOperateService.class);
        if (notifyMessage != null) {
            intent.putExtra("userName", notifyMessage.getUsrName());
            intent.putExtra("userId", notifyMessage.getUsrID());
            intent.putExtra("extra_times", notifyMessage.getNotifyTimes());
            intent.putExtra("extra_notify_orig_content", notifyMessage.getNotifyContent());
            intent.putExtra("extra_notify_id", notificationAction);
        }
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens InstallReplyActivity with the requesting user and the app. With request code 0 and the
     * same class each time, repeated calls update one shared PendingIntent.
     */
    private static PendingIntent buildRequestInstallPendingIntent(Context context, String userName, String userId, String packageName,
            String appName) {
        Intent intent = new Intent(context, InstallReplyActivity.class);
        intent.putExtra("install_request_user", userName);
        intent.putExtra("install_request_user_id", userId);
        intent.putExtra("install_request_pkg", packageName);
        intent.putExtra("install_request_app", appName);
        return PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Adds two buttons, disagree then agree, both using the launcher icon. Each sends a different
     * action to LocationOperateService with the same message extras. No content intent is set.
     */
    private static Notification buildUnBindActionNotification(Context context, String title, String content,
        int notificationAction, NotificationDataBean notifyMessage, boolean isHeadsUp) {
        Icon iconRes = ImageDecodeUtils.drawableToIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
        Notification.Builder builder = buildBaseNotificationBuilder(context, title, content, iconRes, isHeadsUp);
        PendingIntent disagreeIntent = buildNotificationPendingIntent(context, notifyMessage, notificationAction,
            "action_disagree_unbind_req");
        Notification.Action disagree = buildNotificaionAction(iconRes, context.getResources().getString(R.string.btn_disagree),
            disagreeIntent);
        PendingIntent agreeIntent = buildNotificationPendingIntent(context, notifyMessage, notificationAction,
            "action_agree_unbind_req");
        Notification.Action agree = buildNotificaionAction(iconRes, context.getResources().getString(R.string.btn_agree), agreeIntent);
        addNotificaionAction(builder, disagree, agree);
        return builder.build();
    }

    /**
     * A null tag cancels only the untagged notification with this id. A tagged notification must
     * be cancelled with the same tag it was posted with.
     */
    public static void cancelNotification(Context context, String tag, int id) {
        if (context == null) {
            Logger.error(TAG, "cancelNotification() -> context is null");
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (tag == null) {
            notificationManager.cancel(id);
        } else {
            notificationManager.cancel(tag, id);
        }
    }

    /**
     * Every builder passes through here, so the channel is set up before anything is posted. The
     * constructor's channel argument is GROUP_KEY, but setChannelId replaces it with
     * HIGH_CHANNEL_ID, which is the id actually used.
     */
    private static Notification.Builder getNotificationBuilder(Context context) {
        if (!mIsChannelInitialized) {
            // If the service lookup does not return a NotificationManager, nothing is deleted or
            // created and the flag stays false.
            if (context.getSystemService(Context.NOTIFICATION_SERVICE) instanceof NotificationManager) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.deleteNotificationChannel(OLD_CHANNEL_ID);
                notificationManager.deleteNotificationChannelGroup("com.huawei.parentcontrol.parent");
                NotificationChannel channelHightLevel = new NotificationChannel(HIGH_CHANNEL_ID, context.getResources()
                    .getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channelHightLevel);
                mIsChannelInitialized = true;
            }
        }
        return new Notification.Builder(context, GROUP_KEY).setChannelId(HIGH_CHANNEL_ID);
    }

    /**
     * Records the agreement for the sender through ContractUtils before building. It is stored
     * even when nothing is posted because no NotificationManager is returned. One PendingIntent
     * serves as both the body tap and the check button.
     */
    public static void makeCheckAgreeNotification(Context context, PushMessageInfo pushMessage) {
        if (context == null || pushMessage == null) {
            Logger.error(TAG, "makeCheckAgreeNotification param is error");
            return;
        }
        Logger.debug(TAG, "makeCheckAgreeNotification command: " + pushMessage.toDataMaskString());
        ContractUtils.setAgreement(pushMessage.getFromUserId(), true);
        Logger.warn(TAG, "makeCheckAgreeNotification set contract agree");
        // The display name built from nickname and username appears in the content text, while the
        // intent extras carry the raw username.
        String userName = StringUtils.makeDisplayName(pushMessage.getFromNickName(), pushMessage.getFromUsername());
        String content = context.getResources().getString(R.string.agree_config_content, userName);
        Icon iconRes = ImageDecodeUtils.drawableToIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
        Notification.Builder builder = buildBaseNotificationBuilder(context,
            context.getResources().getString(R.string.contract_strategy), content, iconRes, true);
        PendingIntent checkIntent = buildCheckAgreePendingIntent(context, pushMessage);
        builder.setContentIntent(checkIntent);
        Notification.Action check = buildNotificaionAction(
            ImageDecodeUtils.drawableToIcon(context.getResources().getDrawable(R.drawable.ic_launcher)),
            context.getResources().getString(R.string.btn_check), checkIntent);
        builder.addAction(check);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(1007, builder.build());
        }
    }

    /**
     * Posts a heads-up notification asking to approve an app install. Nothing is posted if the app
     * name, package name, display name or user id is empty.
     */
    public static void makeInstallRequestNotification(Context context, PushMessageInfo pushMessage) {
        if (context == null || pushMessage == null) {
            Logger.error(TAG, "makeInstallRequestNotification param is error");
            return;
        }
        String appName = pushMessage.getAppName();
        String pkgName = pushMessage.getPackageName();
        String userId = pushMessage.getFromUserId();
        String userName = StringUtils.makeDisplayName(pushMessage.getFromNickName(), pushMessage.getFromUsername());
        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(userId)) {
            Logger.error(TAG, "makeInstallRequestNotification -> null pkgName or user");
            return;
        }
        String content = context.getResources().getString(R.string.notify_install_request, userName, appName);
        Icon iconRes = ImageDecodeUtils.drawableToIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
        Notification.Builder builder = buildBaseNotificationBuilder(context,
            context.getResources().getString(R.string.app_name), content, iconRes, true);
        PendingIntent contentIntent = buildRequestInstallPendingIntent(context, userName, userId, pkgName, appName);
        builder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(1007, builder.build());
        }
    }

    /**
     * Posts the unbind request under UNBIND_ACCOUNT_REQUEST_ID with heads-up urgency.
     * notifyMessage may be null; the button intents then carry only their actions.
     */
    public static void notifyUnBindActionNotification(Context context, String title, String content,
        NotificationDataBean notifyMessage) {
        if (context == null) {
            Logger.error(TAG, "notifyUnBindActionNotification() -> context is null");
            return;
        }
        Notification notification = buildUnBindActionNotification(context, title, content, UNBIND_ACCOUNT_REQUEST_ID, notifyMessage, true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(UNBIND_ACCOUNT_REQUEST_ID, notification);
    }

    /**
     * Posts with no tag, so cancelNotification with a null tag and the same id removes it.
     */
    public static void sendNotification(Context context, int id, String title, String content) {
        if (context == null) {
            Logger.error(TAG, "sendNotification() -> context is null");
            return;
        }
        sendNotification(context, null, id, title, content);
    }

    /**
     * Promotes the service to foreground with a notification built using the service as its
     * context.
     */
    public static void startForeground(Service service, String title, String content) {
        if (service == null) {
            Logger.error(TAG, "startForeground() -> service is null");
            return;
        }
        Notification notification = buildNotification(service, title, content, false);
        // 1000 equals START_LOCATION_ALERT_SERVICE; isHeadsUp false gives this ongoing
        // notification default priority and no vibration.
        service.startForeground(1000, notification);
    }

    /**
     * Always heads-up. A null tag posts under the id alone; otherwise it posts under the tag and
     * id pair, which cancelNotification then also needs.
     */
    public static void sendNotification(Context context, String tag, int id, String title, String content) {
        if (context == null) {
            Logger.error(TAG, "sendNotification() -> context is null");
            return;
        }
        Notification notification = buildNotification(context, title, content, true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (tag == null) {
            notificationManager.notify(id, notification);
        } else {
            notificationManager.notify(tag, id, notification);
        }
    }

    /**
     * Same as the previous overload, but writes the content intent directly into the built
     * notification's field. A null contentIntent leaves the notification with no tap target.
     */
    public static void sendNotification(Context context, String tag, int id, String title, String content, PendingIntent contentIntent) {
        if (context == null) {
            Logger.error(TAG, "sendNotification() -> context is null");
            return;
        }
        Notification notification = buildNotification(context, title, content, true);
        if (contentIntent != null) {
            notification.contentIntent = contentIntent;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null == tag) {
            manager.notify(id, notification);
        } else {
            manager.notify(tag, id, notification);
        }
    }
}
