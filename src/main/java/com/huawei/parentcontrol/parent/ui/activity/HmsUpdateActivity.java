/*
 * Shows a loading screen while the HMS push token is fetched. onCreate sets mContext and then
 * submits the token request to a thread pool. The token is only logged; success, empty token and
 * ApiException all post the same message to a handler. On that message the handler opens
 * HomeActivity if HMS no longer needs an update, and then finishes this screen.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.display.ScreenUtils;

/**
 * HMS更新Activity
 *
 */
public class HmsUpdateActivity extends SimpleBaseActivity {
    private static final String TAG = "HmsUpdateActivity";

    private static final int MSG_UPDATE_CANCEL_OR_DOWN = 0;

    private ImageView mImageView;

    private Context mContext;

    /**
     * Built without a looper argument during construction, so messages are handled on the main
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_CANCEL_OR_DOWN) {
                if (!CommonUtils.isHmsNeedUpdate(mContext)) {
                    // 无需更新时进入首页
                    startActivity(new Intent(mContext, HomeActivity.class));
                }
                finishActivity();
            }
        }
    };

    /**
     * 获取HMS token, 完成后通知界面
     */
    private void updateHms() {
        MyThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    AGConnectServicesConfig options = AGConnectServicesConfig.fromContext(mContext);
                    // The app id comes from the AGConnect configuration under this key and is used
                    // as the sender for the HCM token.
                    String appId = options.getString("client/app_id");
                    String token = HmsInstanceId.getInstance(mContext).getToken(appId, "HCM");
                    if (TextUtils.isEmpty(token)) {
                        Logger.warn(TAG, "updateHms -> get token empty");
                    } else {
                        Logger.info(TAG, "updateHms -> get token");
                    }
                } catch (ApiException e) {
                    Logger.error(TAG, "get token failed");
                }
                // Sent after both the success and the failure path, so the screen always moves on
                // once the request ends.
                mHandler.sendEmptyMessage(MSG_UPDATE_CANCEL_OR_DOWN);
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_hms_update);

        setToolbarVisable(false);

        TextView mAppCopyright = (TextView) findViewById(R.id.app_copyright);
        mAppCopyright.setText(getResources().getString(R.string.hw_parent_control_parent_copyright, 2011,
            2024));
        mImageView = (ImageView) findViewById(R.id.loading_image);
        ScreenUtils.setStatusBarTranslucent(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, the screen is also closed through finishActivity while
        // HMS still needs an update.
        if (CommonUtils.isHmsNeedUpdate(mContext)) {
            finishActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before updateHms, because the background task and the handler both read
        // mContext.
        mContext = this;
        updateHms();
    }
}
