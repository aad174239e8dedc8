/*
 * Builds and posts the app's notifications through NotificationManager, and supplies the
 * foreground notification for a Service. Every builder comes from getNotificationBuilder, which on
 * Android O and later first registers the app's high-importance channel. buildNotification styles
 * plain messages, while buildBaseNotificationBuilder and the action helpers produce the bind and
 * unbind prompts, whose buttons send intents to LocationOperateService. Posts are keyed by an int
 * id and an optional tag, and cancelNotification removes one only when it is given the same pair.
 */
package com.huawei.parentcontrol.parent.data.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.datastructure.NotificationDataBean;
import com.huawei.parentcontrol.parent.service.LocationOperateService;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.display.ImageDecodeUtils;
import com.huawei.parentcontrol.parent.ui.activity.LocationActivity;

public class NotificationFactory {
    private static final String TAG = NotificationFactory.class.getSimpleName();

    /**
     * Posts a plain heads-up message with no tag. A null context is logged and ignored. Posting
     * again with the same id replaces the notification on screen.
     */
    public static void sendNotification(Context context, int notifyID, String title, final String contentText) {
        if (context == null) {
            Logger.e(TAG, "sendNotification() -> context is null");
            return;
        }
        sendNotification(context, null, notifyID, title, contentText);
    }

    /**
     * Puts the service in the foreground under the fixed id 1000, using a notification built with
     * heads-up off, so it gets no max priority and no vibrate default. On O and later it still
     * goes into the high-importance channel.
     */
    public static void startForeground(Service context, String title, final String contentText){
        if (context == null) {
            Logger.e(TAG, "startForeground() -> service is null");
            return;
        }
        context.startForeground(1000, buildNotification(context, title, contentText, false));
    }

    public static void sendNotification(Context context, String tag, int notifyID, String title, final String contentText) {
        if (context == null) {
            Logger.e(TAG, "sendNotification() -> context is null");
            return;
        }

        Notification notification = buildNotification(context, title, contentText, true);
        NotificationManager notifyMn = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null tag posts by id alone, which matches notify(null, id). The same tag and id must
        // later be passed to cancelNotification to remove it.
        if (tag == null) {
            notifyMn.notify(notifyID, notification);
        } else {
            notifyMn.notify(tag, notifyID, notification);
        }
    }

    /**
     * Works like the tag overload, but first files report code 11 through ReporterUtils and lets
     * the caller set what a tap opens.
     */
    public static void sendNotification(Context context, String tag, int notifyID, String title, String contentText, PendingIntent pIntent) {
        if (context == null) {
            Logger.e(TAG, "sendNotification() -> context is null");
            return;
        }

        Notification notification = buildNotification(context, title, contentText, true);
        ReporterUtils.report(context, 11);

        // The content intent is set on the built Notification rather than on the builder. With a
        // null pIntent the notification has no tap target.
        if (pIntent != null) {
            notification.contentIntent = pIntent;
        }

        NotificationManager notifyMn = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (tag == null) {
            notifyMn.notify(notifyID, notification);
        } else {
            notifyMn.notify(tag, notifyID, notification);
        }
    }

    /**
     * Tag and id must both match the ones used when posting. For example, a notification posted
     * with tag "a" and id 5 is not removed by a call with a null tag and id 5.
     */
    public static void cancelNotification(Context context, String tag, int notifyID) {
        if (context == null) {
            Logger.e(TAG, "cancelNotification() -> context is null");
            return;
        }
        NotificationManager notifyMn = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (tag == null) {
            notifyMn.cancel(notifyID);
        } else {
            notifyMn.cancel(tag, notifyID);
        }
    }

    /**
     * Shared builder for the simple notifications: title, optional text, the app's notify icon,
     * ticker, and a BigTextStyle that shows the full text when expanded. isHeadsUp adds max
     * priority and the vibrate default, which decide the pop-up below O. Auto-cancel dismisses the
     * notification once it is tapped.
     */
    private static Notification buildNotification(Context context, String title, String contentText, boolean isHeadsUp) {
        Notification.Builder notifyBuilder = getNotificationBuilder(context);

        notifyBuilder.setContentTitle(title);
        if (contentText != null) {
            notifyBuilder.setContentText(contentText);
        }

        // The drawable is converted to an Icon because setSmallIcon is given an Icon here rather
        // than a resource id.
        notifyBuilder.setSmallIcon(ImageDecodeUtils.drawableToIcon(context.getResources().getDrawable(R.drawable.ic_student_notify_parent)));

        if (isHeadsUp) {
            notifyBuilder.setPriority(Notification.PRIORITY_MAX);
            notifyBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        notifyBuilder.setTicker(title);

        Notification.BigTextStyle textStyle = new Notification.BigTextStyle();
        textStyle.setBigContentTitle(title);
        textStyle.bigText(contentText);
        notifyBuilder.setStyle(textStyle);

        notifyBuilder.setAutoCancel(true);

        Notification nt = notifyBuilder.build();
        return nt;
    }

    /**
     * Posts the unbind request prompt under id 1006 with Disagree and Agree buttons. The same id
     * goes into each button's intent as extra_notify_id, but only when data is non-null.
     */
    public static void notifyUnBindActionNotification(Context context, String title, final String contentText, NotificationDataBean data){
        if (context == null) {
            Logger.e(TAG, "notifyUnBindActionNotification() -> context is null");
            return;
        }

        Notification nt = buildUnBindActionNotification(context, title, contentText, 1006, data, true);
        NotificationManager notifyMn = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMn.notify(1006, nt);
    }

    private static Notification buildUnBindActionNotification(Context context, String title,
                                                  final String contentText, int notifyID,
                                                  NotificationDataBean data, boolean headsUp){
        Icon notifIcon = ImageDecodeUtils.drawableToIcon(context.getResources().getDrawable(R.drawable.ic_student_notify_parent));
        Notification.Builder notifyBuilder = buildBaseNotificationBuilder(context, title, contentText, notifIcon, headsUp);

        // Both buttons use request code 0, but their intents differ in action. They therefore
        // resolve to two separate PendingIntents, and neither overwrites the other.
        PendingIntent pi = buildNotificationPendingIntent(context, data, notifyID, "action_disagree_unbind_req");
        Notification.Action disAgreeAction = buildNotificaionAction(notifIcon,
                context.getResources().getString(R.string.btn_disagree), pi);

        pi = buildNotificationPendingIntent(context, data, notifyID, "action_agree_unbind_req");
        Notification.Action agreeAction = buildNotificaionAction(notifIcon,
                context.getResources().getString(R.string.btn_agree), pi);

        // Actions appear in the order they are added, so Disagree comes before Agree.
        addNotificaionAction(notifyBuilder, disAgreeAction, agreeAction);

        Notification nt = notifyBuilder.build();
        return nt;
    }

    /**
     * Posts under id 1004 a prompt whose body opens LocationActivity and whose single button,
     * labelled bind_invite_again, sends action_bind_account to LocationOperateService.
     * notifyBindActionNotification uses the same id, so either notification replaces the other.
     */
    public static void notifyAccountDetailActivityNotification(Context context, String title, final String contentText, NotificationDataBean data){
        if (context == null) {
            Logger.e(TAG, "notifyAccountDetailActivityNotification() -> context is null");
            return;
        }

        Icon notifIcon = ImageDecodeUtils.drawableToIcon(context.getResources().getDrawable(R.drawable.ic_student_notify_parent));
        Notification.Builder notifyBuilder = buildBaseNotificationBuilder(context, title, contentText, notifIcon, true);

        //点击Notification跳转到LocationActivity
        Intent intent = new Intent(context, LocationActivity.class);
        // Without data the activity gets no extras, so the intent_from_notification flag is
        // absent.
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putString("intent_from_notification_user_name", data.getUsrName());
            bundle.putString("intent_from_notification_user_id", data.getUsrID());
            bundle.putBoolean("intent_from_notification", true);
            intent.putExtras(bundle);
        }

        //设置包名
        intent.setPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse one PendingIntent and
        // replace its extras. Every notification holding it therefore delivers the extras of the
        // latest call.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notifyBuilder.setContentIntent(pi);

        pi = buildNotificationPendingIntent(context, data, 1004, "action_bind_account");
        addNotificaionAction(notifyBuilder, buildNotificaionAction(notifIcon,
                context.getResources().getString(R.string.bind_invite_again), pi));

        Notification nt = notifyBuilder.build();

        NotificationManager notifyMn =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMn.notify(1004, nt);
    }

    public static void notifyBindActionNotification(Context context, String title, final String contentText, NotificationDataBean data){
        if (context == null) {
            Logger.e(TAG, "notifyBindActionNotification() -> context is null");
            return;
        }

        // Builds only the re-invite button. Unlike the account-detail prompt, it sets no content
        // intent.
        Notification nt = buildBindActionNotification(context, title, contentText, 1004, data, true);
        NotificationManager notifyMn =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMn.notify(1004, nt);
    }

    private static Notification buildBindActionNotification(Context context, String title,
                                                  final String contentText, int notifyID,
                                                  NotificationDataBean data, boolean headsup){
        Icon notifIcon = ImageDecodeUtils.drawableToIcon(context.getResources().getDrawable(R.drawable.ic_student_notify_parent));
        Notification.Builder notifyBuilder = buildBaseNotificationBuilder(context, title, contentText, notifIcon, headsup);
        PendingIntent pi = buildNotificationPendingIntent(context, data, notifyID, "action_bind_account");
        addNotificaionAction(notifyBuilder, buildNotificaionAction(notifIcon,
                context.getResources().getString(R.string.bind_invite_again), pi));

        Notification nt = notifyBuilder.build();
        return nt;
    }

    /**
     * Common setup for the action prompts. Unlike buildNotification, it sets the ticker only in
     * heads-up mode, and its big text style has no separate expanded title.
     */
    private static Notification.Builder buildBaseNotificationBuilder(Context context, String title,
                                                       final String contentText, Icon notifIcon,
                                                       boolean headsUp){
        Notification.Builder notifyBuilder = getNotificationBuilder(context);

        notifyBuilder.setContentTitle(title);
        if (contentText != null) {
            notifyBuilder.setContentText(contentText);
        }
        notifyBuilder.setSmallIcon(notifIcon);
        notifyBuilder.setStyle(new Notification.BigTextStyle().bigText(contentText));

        if (headsUp) {
            //heads-up模式的定制
            notifyBuilder.setPriority(Notification.PRIORITY_MAX);
            notifyBuilder.setTicker(title);
            notifyBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        notifyBuilder.setAutoCancel(true);

        return notifyBuilder;
    }

    /**
     * Builds a service PendingIntent for one button, and the action string selects the operation
     * in LocationOperateService. With null data no extras are attached, not even the notification
     * id.
     */
    private static PendingIntent buildNotificationPendingIntent(Context context, NotificationDataBean data, int notificationID, String action){
        Intent intent = new Intent(context, LocationOperateService.class);
        if (data != null) {
            intent.putExtra("userName", data.getUsrName());
            intent.putExtra("userId", data.getUsrID());
            intent.putExtra("extra_times", data.getNotifyTimes());
            intent.putExtra("extra_notify_orig_content", data.getNotifyContent());
            intent.putExtra("extra_notify_id", notificationID);
        }

        //设置包名和操作，交给LocationOperateService处理
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        // PendingIntents with the same request code 0 are told apart only by action.
        // FLAG_UPDATE_CURRENT puts the newest extras on any existing one with the same action.
        PendingIntent pi = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    private static Notification.Action buildNotificaionAction(Icon icon, String label, PendingIntent pi){
        Notification.Action.Builder actionBuilder = new Notification.Action.Builder(icon,
                label, pi);
        return actionBuilder.build();
    }

    /**
     * Takes varargs so that one or two buttons can be added in a single call. It returns the
     * builder it was given.
     */
    private static Notification.Builder addNotificaionAction(Notification.Builder builder,
                                                             Notification.Action... actions){
        for (Notification.Action action : actions) {
            builder.addAction(action);
        }
        return builder;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static Notification.Builder getNotificationBuilder(Context context) {
        Notification.Builder mNotifyBuilder;
        // The group and channel are created each time a builder is needed, and creating one whose
        // id already exists adds no duplicate. Below O there are no channels, and the priority set
        // on each notification does that job instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannelGroup(new NotificationChannelGroup("com.huawei.parentcontrol.parent",
                    "com.huawei.parentcontrol.parent"));
            // IMPORTANCE_HIGH is the channel's importance. On O and later it takes the place of the
            // PRIORITY_MAX set per notification, so these notifications can pop up as
            // heads-up.
            NotificationChannel notificationChannel = new NotificationChannel("com.huawei.parentcontrol.parent",
                    "com.huawei.parentcontrol.parent", NotificationManager.IMPORTANCE_HIGH);
            // On O and later the channel decides vibration, so the DEFAULT_VIBRATE set on the
            // notification does not.
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
            // The builder's channel id must match the channel just created, or the post is not
            // shown on O and later.
            mNotifyBuilder = new Notification.Builder(context, "com.huawei.parentcontrol.parent");
        }
        else {
            mNotifyBuilder = new Notification.Builder(context);
        }
        return mNotifyBuilder;
    }
}
