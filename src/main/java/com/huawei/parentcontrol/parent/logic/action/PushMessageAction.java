/*
 * Consumes a parsed push message delivered in an intent. The constructor takes the PushMessage
 * parcelable and the application context. doAction checks that both are present, then dispatches
 * on the message's command string to a handler. It creates a new handler for each message and
 * calls that handler's processMsg. Unrecognised commands are only logged.
 */
package com.huawei.parentcontrol.parent.logic.action;

import android.content.Context;
import android.content.Intent;

import com.huawei.parentcontrol.parent.interfaces.IEventAction;
import com.huawei.parentcontrol.parent.logic.handler.BindActionHandler;
import com.huawei.parentcontrol.parent.logic.handler.ErrorPushMessageHandler;
import com.huawei.parentcontrol.parent.logic.handler.LocationActionHandler;
import com.huawei.parentcontrol.parent.logic.handler.UnbindAccountReqHandler;
import com.huawei.parentcontrol.parent.metadata.PushMessage;
import com.huawei.parentcontrol.parent.tools.Logger;

public class PushMessageAction implements IEventAction {
    //Context
    private Context mContext = null;

    //数据，从push message里面解析出来。
    PushMessage mData = null;

    public PushMessageAction(Context context, Intent intent) {
        this.mContext = context.getApplicationContext();
        // Yields null when the intent has no "PushMessage" extra; doAction then reports this and
        // ignores the message.
        this.mData = (PushMessage) intent.getParcelableExtra("PushMessage");

    }

    /*
     * consume the push message.
     */
    @Override
    public void doAction() {
        if ((null == mContext) || (null == mData)) {
            Logger.w(TAG, "doAction ->> error: context=" + mContext + ", data=" + mData);
            return;
        }

        this.processMsg();

    }

    private void processMsg() {
        String command = mData.getCommand();
        Logger.d(TAG, "processMsg ->> get push message: " + command);

        // Each command code maps to exactly one handler: "1002" to BindActionHandler, "2009" to
        // ErrorPushMessageHandler, "1003" to UnbindAccountReqHandler and "1007" to
        // LocationActionHandler. A null command matches none of them.
        if ("1002".equals(command)) {
            Logger.d(TAG, "processMsg ->> get bind account message.");
            new BindActionHandler(mContext, mData).processMsg();
        } else if ("2009".equals(command)) {
            new ErrorPushMessageHandler(mContext, mData).processMsg();
        } else if ("1003".equals(command)) {
            new UnbindAccountReqHandler(mContext, mData).processMsg();
        } else if ("1007".equals(command)) {
            new LocationActionHandler(mContext, mData).processMsg();
        } else {
            Logger.w(TAG, "processMsg ->> get UNKNOW push message: " + command);
        }
    }

    private static String TAG = "PushMessageAction";
}
