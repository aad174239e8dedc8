/*
 * Shows a login-failure screen whose retry button clears the account login state and reopens
 * HwAccountLoginActivity. A static counter tracks retries across instances of this screen within
 * the process. Once five retries have been counted, the next opening hides the button, shows the
 * five-failure summary text and resets the counter to zero.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;

public class LoginErrorActivity extends Activity {
    private static final int DEFAULT_LOGIN_FAIL_TIMES = 0;

    private static final int MAX_LOGIN_FAIL_TIMES = 5;

    private static final String TAG = "LoginErrorActivity";

    /**
     * Static, so the count survives this activity being finished and recreated; it is reset only
     * in showFiveLoginFailView.
     */
    private static int loginFailTimes = 0;

    private Context mContext;

    private void loginFailLogic(final Button btn) {
        if (btn == null) {
            return;
        }

        // Threshold of five: after the fifth retry click, the next instance takes this branch.
        if (loginFailTimes >= 5) {
            showFiveLoginFailView(btn);
        }

        // Runs in both cases, so the listener is also attached when the button has just been
        // hidden.
        showLessFiveLoginFailView(btn);
    }

    private static void setFailTimes() {
        loginFailTimes++;
    }

    private void showFiveLoginFailView(Button btn) {
        btn.setVisibility(View.GONE);
        loginFailTimes = 0;
        TextView tv = findViewById(R.id.login_fail_text);
        tv.setText(getString(R.string.login_fail_summary_5));
    }

    private void showLessFiveLoginFailView(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The count goes up before the login screen is relaunched, so the next instance of
                // this activity sees the new value.
                setFailTimes();
                Intent intent = new Intent(mContext, HwAccountLoginActivity.class);
                AccountLoginClient.getInstance().clearLoginStatus();
                startActivity(intent);
                LoginErrorActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getBaseContext();
        if (mContext == null) {
            return;
        }
        setContentView(R.layout.activity_login_error);
        Button btn = findViewById(R.id.login_fail_btn);
        loginFailLogic(btn);
    }
}
