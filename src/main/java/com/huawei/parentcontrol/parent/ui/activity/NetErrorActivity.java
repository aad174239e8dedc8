/*
 * Shows a network-error screen that waits for connectivity and then forwards to a target screen
 * chosen by the launching intent. The target code is read once in onCreate from the extra named by
 * ACTION_ON_NETWORK_CONNECTED. A connectivity receiver is registered in onResume and unregistered
 * in onPause, so it listens only while the screen is in the foreground. When a broadcast arrives
 * and NetworkUtil reports a connection, the activity starts the mapped target and finishes. A
 * button opens the system wireless settings.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.utils.DisplaySafeUtils;

public class NetErrorActivity extends Activity {
    public static final String ACTION_ON_NETWORK_CONNECTED = "action_on_network_connected";

    public static final String ACTION_TO_LOGIN_ACTIVITY = "action_to_login_activity";

    public static final String ACTION_TO_PARENT_PRIVACY = "action_to_parent_privacy";

    private static final String TAG = "NetErrorActivity";

    /**
     * Reacts to each connectivity broadcast by checking the real connection state, so broadcasts
     * that arrive while still offline are ignored.
     */
    private BroadcastReceiver mConnectivityChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                Logger.error(NetErrorActivity.TAG, "action is null!");
                return;
            }
            Logger.debug(NetErrorActivity.TAG, "action :" + intent.getAction());
            if (NetworkUtil.isNetworkConnect(NetErrorActivity.this.mContext)) {
                NetErrorActivity.this.startTargetActivityAndFinishSelf();
            }
        }
    };

    private Context mContext;

    /**
     * Empty until onCreate reads the extra. An empty or unrecognized value makes
     * getTargetIntentByAction return null, and the screen then stays up even after the network
     * returns.
     */
    private String mTargetAction = "";

    /**
     * Maps ACTION_TO_PARENT_PRIVACY to ParentControlPrivacyActivity and ACTION_TO_LOGIN_ACTIVITY
     * to HomeActivity; any other value gives null.
     */
    private Intent getTargetIntentByAction() {
        Intent intent = null;
        if (ACTION_TO_PARENT_PRIVACY.equals(this.mTargetAction)) {
            intent = new Intent(this.mContext, ParentControlPrivacyActivity.class);
        } else if (ACTION_TO_LOGIN_ACTIVITY.equals(this.mTargetAction)) {
            intent = new Intent(this.mContext, HomeActivity.class);
        } else {
            Logger.error(TAG, "get unknown action:" + this.mTargetAction);
        }

        return intent;
    }

    private void registerConnectivityChangedReceiver() {
        Logger.debug(TAG, "registerConnectivityChangedReceiver begin.");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(this.mConnectivityChangedReceiver, filter);
    }

    private void startTargetActivityAndFinishSelf() {
        Intent targetIntent = getTargetIntentByAction();
        // With no target, the activity keeps showing the error screen and waits for later
        // broadcasts.
        if (targetIntent == null) {
            Logger.error(TAG, "startTargetActivityAndFinishSelf ->> get null getTagetIntentByAction().");
            return;
        }
        startActivity(targetIntent);
        // Several connectivity broadcasts can arrive close together; the isFinishing check avoids
        // calling finish again once it has already started.
        if (!isFinishing()) {
            finish();
        }
    }

    private void unRegisterConnectivityChangedReceiver() {
        Logger.debug(TAG, "unRegisterConnectivityChangedReceiver begin.");
        unregisterReceiver(this.mConnectivityChangedReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set before the early return because the receiver relies on it even when
        // there is no intent.
        this.mContext = getBaseContext();
        DisplaySafeUtils.setDisplaySideMode(this);
        setContentView(R.layout.activity_net_error);
        if (getIntent() == null) {
            Logger.warn(TAG, "onCreate -> getIntent() is null");
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The value under this key is expected to be one of the two ACTION_TO_ codes; a
            // missing key leaves the empty default.
            this.mTargetAction = bundle.getString(ACTION_ON_NETWORK_CONNECTED, "");
        }
        Logger.debug(TAG, "onCreate ->> get target action: " + this.mTargetAction);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.icons_net_error);
        ((Button) findViewById(R.id.net_set_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the system wireless settings; if no activity handles that action, the
                    // exception is logged and the screen stays as it is.
                    Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                    NetErrorActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.error(NetErrorActivity.TAG, "netSetBtn onClick -> ActivityNotFoundException");
                }
            }
        });
        CommonUtils.setViewTopMarginDefault(this, relativeLayout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two calls must
        // stay balanced.
        unRegisterConnectivityChangedReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerConnectivityChangedReceiver();
    }
}
