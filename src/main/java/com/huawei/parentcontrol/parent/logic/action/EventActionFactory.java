/*
 * Maps an incoming intent's action string to the IEventAction that handles it, building that
 * action with the same context and intent. Four actions are recognised: location request, location
 * retry, push message and bind timeout.
 */
package com.huawei.parentcontrol.parent.logic.action;

import android.content.Context;
import android.content.Intent;

import com.huawei.parentcontrol.parent.interfaces.IEventAction;
import com.huawei.parentcontrol.parent.tools.Logger;

public class EventActionFactory {

    /**
     * <br> 功能简述: 获取事件处理的函数<br> 功能详细描述:<br> 注意:
     * @param context context
     * @param intent intent
     * @return IEventAction
     */
    public static IEventAction getEventAction(Context context, Intent intent) {
        // Null is returned for a null intent, a null context or an unrecognised action, so callers
        // must check the result before calling doAction.
        if (null == intent) {
            Logger.e(TAG, "getEventAction ->> get null intent.");
            return null;
        }
        if (null == context) {
            Logger.e(TAG, "getEventAction ->> get null context.");
            return null;
        }

        // Each comparison calls equals on the constant string, so a null action falls through to
        // the unknown branch.
        String action = intent.getAction();
        Logger.d(TAG, "getEventAction ->> get action: " + action);
        if ("service.LocationIntentService.action_request_location".equals(action)) {
            return new LocationRemindAction(context, intent);
        } else if ("service.LocationIntentService.action_retry_get_location".equals(action)) {
            return new RetryGetLocationAction(context, intent);
        } else if ("service.LocationIntentService.action_handle_push_message".equals(action)) {
            return new PushMessageAction(context, intent);
        } else if ("service.LocationIntentService.action_handle_bind_action_timeout".equals(action)) {
            return new BindAccountTimeOutAction(context, intent);
        } else {
            Logger.w(TAG, "getEventAction ->> get unknow action: " + action);
            return null;
        }
    }

    private static final String TAG = "EventActionFactory";
}
