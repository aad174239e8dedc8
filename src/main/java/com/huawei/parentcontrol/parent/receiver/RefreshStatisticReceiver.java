package com.huawei.parentcontrol.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.data.database.helper.AppUsageDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.PhoneUsageDbHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SafeIntent;

/**
 * this receiver is used to get the refresh db broadcast.<br>
 * this broadcast will be sent when we need refresh db before we query.<br>
 *
 */
public class RefreshStatisticReceiver extends BroadcastReceiver {
    /**
     * Senders must hold this permission for the broadcast to reach the receiver registered in
     * registerReceiver.
     */
    public final static String PERMISSION_REFRESH_STATISTIC =
        "com.huawei.parentcontrol.parent.statistics.REFRESH";

    private static final String TAG = "DateChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.huawei.parentcontrol.parent.Action.refresh.db.data".equals(action)) {
            Logger.debug(TAG, "onReceive -> receive refresh db broadcast");
            // A missing dataType becomes -1, which falls into the default branch and only logs.
            int type = SafeIntent.getIntExtra(intent, "dataType", -1);
            handleRefreshDb(type);
        } else {
            Logger.error(TAG, "onReceive -> get unknown action:" + action);
        }
    }

    /**
     * when receive this broadcast, we should invoke {@link PhoneUsageDbHelper} or
     * {@link AppUsageDbHelper} to execute refreshing db.
     */
    private void handleRefreshDb(int type) {
        // 0 refreshes phone usage and 1 refreshes app usage; any other value changes nothing.
        switch (type) {
            // phone usage data
            case 0:
                PhoneUsageDbHelper.getInstance().updateUsageStatDb();
                break;

            // app usage data
            case 1:
                AppUsageDbHelper.getInstance().updateAppUsageDb();
                break;

            default:
                Logger.error(TAG, "handleRefreshDb -> get unknown type code");
                break;
        }
    }

    /**
     * registerReceiver
     *
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.parentcontrol.parent.Action.refresh.db.data");
        // Registered on the global context, so it lives as long as the application, not a single
        // screen, and it only gets broadcasts sent by holders of PERMISSION_REFRESH_STATISTIC.
        GlobalContext.getContext()
            .registerReceiver(
                this, intentFilter, PERMISSION_REFRESH_STATISTIC, null);
    }
}
