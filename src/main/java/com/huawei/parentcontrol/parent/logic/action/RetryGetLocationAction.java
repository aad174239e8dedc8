/*
 * Reacts to a failed location fetch by scheduling another attempt. The constructor records the
 * user id and context and logs the error code. doAction first runs the result step, which only
 * logs. It then asks LocationAlarmManager to set an alarm for that user.
 */
package com.huawei.parentcontrol.parent.logic.action;

import android.content.Context;
import android.content.Intent;

import com.huawei.parentcontrol.parent.alarm.LocationAlarmManager;
import com.huawei.parentcontrol.parent.interfaces.IEventAction;
import com.huawei.parentcontrol.parent.tools.Logger;

public class RetryGetLocationAction implements IEventAction {

    private String mUsrID = null;

    private Context mContext = null;

    public RetryGetLocationAction(Context context, Intent intent) {
        if ((null == intent) || (null == context)) {
            Logger.e(TAG, "RetryGetLocationAction ->> get null parameters.");
            return;
        }
        mUsrID = intent.getStringExtra("userId");
        final int defaultCode = -1;
        // The code defaults to -1 when the extra is missing, and it is used only in the log line
        // below.
        int resultCode = intent.getIntExtra("errorCode", defaultCode);
        Logger.d(TAG,
                "RetryGetLocationAction ->> begin. usr id: " + mUsrID + ", result code = "
                        + resultCode);

        mContext = context;
    }

    @Override
    public void doAction() {
        //1.处理此次请求的结果
        this.processResult();

        //2.重试
        this.processLocationRetry();

    }

    /**
     * <br> 功能简述: 处理请求结果<br> 功能详细描述:<br> 注意:
     */
    private void processResult() {
        Logger.d(TAG, "processResult ->> begin. should be implemented.");

    }

    /**
     * <br> 功能简述: 处理请求重试机制<br> 功能详细描述:<br> 注意:
     */
    private void processLocationRetry() {
        Logger.d(TAG, "processLocationRetry ->> begin. should be implemented.");
        // A null user id or context, as left by the constructor's early return, skips scheduling
        // and only logs a warning.
        if (mUsrID != null && mContext != null) {
            LocationAlarmManager.getInstance().setAlarm(mContext, mUsrID);
        } else {
            Logger.w(TAG, "processLocationRetry ->> get invalid data.");
        }

    }

    private static String TAG = "RetryGetLocationAction";
}
