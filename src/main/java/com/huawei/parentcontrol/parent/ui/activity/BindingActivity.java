/*
 * Runs the parent side of binding to a student account: onCreate reads the parent's own account
 * and the student's ids from the launch intent, starts a countdown and asks BindingPresenter to
 * send the bind request. While waiting, the animation plays and each countdown tick rewrites the
 * tips text. The outcome arrives in onBindResponse, from the presenter or from onCountDownFinish
 * on timeout, which stops the animation and countdown and shows success or failure. On failure the
 * button calls restartBind to try again. The isBinding flag is shared by these methods and makes
 * later ticks and timeouts do nothing once a result is shown.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.eventbus.EventBusPresenter;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.presenter.BindingPresenter;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.utils.DisplayUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;
import com.huawei.parentcontrol.parent.view.IBindingView;

import java.util.Map;

/**
 * Binding Activity
 *
 */
public class BindingActivity extends BaseActivity implements IBindingView {
    /**
     * Intent extra holding the student's user id; this id is also the only sender isReplyCmdValid
     * accepts.
     */
    public static final String BUNDLE_KEY_USER_ID = "student_usr_id";

    private static final String TAG = "BindingActivity";

    private static final String LINE_BREAK_SYMBOL = System.lineSeparator();

    // result code used when binding times out
    private static final int BIND_TIME_OUT = 100004;

    // account start icon and end icon width
    private static final int ACCOUNT_IMAGE_WIDTH = 66;

    // account start icon and end icon padding
    private static final int ACCOUNT_IMAGE_PADDING = 60;

    private Context mContext;

    private TextView mBindResultTipsView;

    private Button mNextActionButton;

    private ImageView mBindingAnimationImage;

    private AnimationDrawable mAnimationDrawable;

    private TextView mBindAccountNameView;

    private TextView mSelfAccountNameView;

    private String mStudentNickName = "";

    /**
     * Stays empty when the launch extras carry no student id, and is then sent as is to
     * requestBind.
     */
    private String mStudentId = "";

    private String mVirtualDeviceId = "";

    private String mParentId = "";

    private String mParentNickName = "";

    private String mUserRole = "";

    /**
     * True from creation until onBindResponse clears it, and set again by restartBind; tick and
     * finish callbacks act only while it is true.
     */
    private boolean isBinding = true;

    private TextView mBindResultView;

    private TextView mBindAccountView;

    private TextView mSelfAccountView;

    private BindingPresenter mPresenter;

    private LinearLayout mBindImageShowLayout;

    private LinearLayout mBindAccountShowLayout;

    private void adjustLayoutSize() {
        mBindImageShowLayout = (LinearLayout) findViewById(R.id.bind_image_show);
        // The image area is kept at least half the screen height.
        mBindImageShowLayout.setMinimumHeight(DisplayUtils.getScreenHeight(this) / 2);
        ViewGroup.LayoutParams layoutParams = mBindImageShowLayout.getLayoutParams();
        mBindImageShowLayout.setLayoutParams(layoutParams);

        int accIconPadding = DisplayUtils.dp2px(this, ACCOUNT_IMAGE_PADDING);
        int accIconWidth = DisplayUtils.dp2px(this, ACCOUNT_IMAGE_WIDTH);
        // Centres the two account icons in their halves of the screen: e.g. width 1080 px, padding
        // 180 px, icon 198 px gives 180 - (540 - 180 - 198) = 18 px on each side. The result goes
        // negative when half the width is more than twice the padding plus the icon.
        int rightPadding = accIconPadding - ((DisplayUtils.getScreenWidth(this) / 2) - accIconPadding - accIconWidth);

        // Needs the content view set first, so it can only run from initView after setContentView.
        mBindAccountShowLayout = (LinearLayout) findViewById(R.id.bind_account_show);
        mBindAccountShowLayout.setPadding(rightPadding, 0, rightPadding, 0);
    }

    private boolean initData() {
        // Falls back to a name derived from the account user name when the nickname is empty.
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (accountInfo != null) {
            mParentId = accountInfo.getUserId();
            mParentNickName = accountInfo.getNickName();
            if (TextUtils.isEmpty(mParentNickName)) {
                mParentNickName = StringUtils.handleUserAccount(accountInfo.getUserName());
            }
        }

        Intent intent = getIntent();
        if (intent == null) {
            Logger.error(TAG, "initData ->> null intent");
            return false;
        }

        // A failure to read the extras is logged and treated like missing extras, so the method
        // returns false.
        Bundle bundle = null;
        try {
            bundle = intent.getExtras();
        } catch (RuntimeException e) {
            Logger.error(TAG, "initData ->> getExtras failed");
        } catch (Exception e) {
            Logger.error(TAG, "initData ->> getExtras failed get other Exception: " + e.getClass());
        }
        if (bundle == null) {
            Logger.error(TAG, "initData ->> null bundle");
            return false;
        }
        if (bundle.containsKey("virtual_device_id")) {
            mVirtualDeviceId = bundle.getString("virtual_device_id");
        }

        if (bundle.containsKey("intent_nick_name")) {
            mStudentNickName = bundle.getString("intent_nick_name");
        }

        if (bundle.containsKey("userRole")) {
            mUserRole = bundle.getString("userRole");
        }

        // Runs before the student id checks, so both names are on screen even when binding is
        // refused below.
        showBindingInfo();

        // An empty id goes to onBindResponse's generic failure branch (code 7, reported as reason
        // 8). An id equal to the parent's gives the same-account result 8. Both return false, so
        // no request is sent.
        if (bundle.containsKey(BUNDLE_KEY_USER_ID)) {
            mStudentId = intent.getExtras().getString(BUNDLE_KEY_USER_ID);
            if (TextUtils.isEmpty(mStudentId)) {
                onBindResponse(7);
                return false;
            } else if (mStudentId.equals(mParentId)) {
                onBindResponse(8);
                return false;
            }
            Logger.info(TAG, "initData -> studentId:" + mStudentId);
        }
        return true;
    }

    /**
     * Sends event 116 with the reason code, which onBindResponse maps from the server result, e.g.
     * 200004 becomes 4.
     */
    private void reportBindFail(int reason) {
        Map<String, String> msg = ReporterUtils.createDefaultMap();
        msg.put("errorCode", String.valueOf(reason));
        ReporterUtils.report(mContext, 116, msg);
    }

    private void restartBind(int result) {
        // Without a network only a toast is shown; the failure screen stays and no request or
        // countdown starts.
        if (!NetworkUtil.isNetworkConnect(mContext)) {
            showToast(getString(R.string.alert_network_not_available));
            return;
        }
        switch (result) {
            // Results 8 (same account) and 200004 (relation full) cannot be retried, so only their
            // message is toasted.
            case 8:
                showToast(getString(R.string.same_account_tip));
                break;
            case 200004:
                showToast(getString(R.string.bind_error_relation_full));
                break;
            default:
                String requestBindTraceID = TraceIdUtil.getTraceId();
                Logger.info(TAG, "restartBind -> requestBindAccount traceId:" + requestBindTraceID);
                mPresenter.requestBind(mStudentId, mVirtualDeviceId, mUserRole, requestBindTraceID);
                isBinding = true;
                // A fresh drawable is loaded because onBindResponse stopped the old animation and
                // cleared mAnimationDrawable.
                mBindingAnimationImage.setImageDrawable(getResources().getDrawable(R.drawable.binding_account));
                Drawable drawable = mBindingAnimationImage.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    mAnimationDrawable = (AnimationDrawable) drawable;
                }
                mAnimationDrawable.start();
                // The countdown restarts so a retry that gets no answer times out again through
                // onCountDownFinish.
                mPresenter.startBindTimeCount();
                mNextActionButton.setVisibility(View.GONE);
                mBindResultView.setText(getString(R.string.binding_title));
                break;
        }
    }

    /**
     * Success screen, also used when the relation already existed (200003); the button then leads
     * to the main screen.
     */
    private void setBindDone() {
        mBindingAnimationImage.setImageDrawable(getResources().getDrawable(R.drawable.par_con_bind_connect_succeed));
        mBindResultView.setText(getString(R.string.bind_success_title));
        mNextActionButton.setText(getString(R.string.bind_done));
        mNextActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMainActivity();
            }
        });
    }

    private void showBindingInfo() {
        if (!TextUtils.isEmpty(mParentNickName)) {
            mSelfAccountNameView.setText(mParentNickName);
        }
        if (!TextUtils.isEmpty(mStudentNickName)) {
            mBindAccountNameView.setText(mStudentNickName);
        }
    }

    private void showToast(String toastContext) {
        Toast toast = Toast.makeText(mContext, toastContext, Toast.LENGTH_SHORT);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        windowManager.getDefaultDisplay().getSize(p);
        // Shifts the toast a quarter of the screen height below centre, e.g. 585 px on a 2340
        // px-high display.
        int yOffset = p.y / 4;
        toast.setGravity(Gravity.CENTER, 0, yOffset);
        toast.show();
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP an existing MainActivity in the task is reused and
        // everything above it is removed; finish also closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation is resumed only while a request is pending; after a result
        // mAnimationDrawable is null anyway.
        if (isBinding) {
            if (mAnimationDrawable != null) {
                mAnimationDrawable.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        // Ends the countdown so it cannot call back into a destroyed activity.
        mPresenter.endBindTimeCount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so code reached during that call, such as onCreatePresenter
        // passing mContext to BindingPresenter, finds it set.
        mContext = this;
        super.onCreate(savedInstanceState);
        Intent intent1 = getIntent();
        try {
            // Without extras no countdown starts and no request is sent. If reading them throws,
            // the error is logged and the flow goes on, leaving initData to fail on the same
            // extras.
            if (intent1 == null || intent1.getExtras() == null) {
                Logger.debug(TAG, "onCreate ->> null intent");
                return;
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, "onCreate ->> getExtras failed: ");
        } catch (Exception e) {
            Logger.error(TAG, "onCreate ->> getExtras failed get other Exception: " + e.getClass());
        }
        // Started before initData, so a refusal inside initData, which calls onBindResponse, also
        // ends it. An early false return for missing extras leaves it running with isBinding still
        // true.
        mPresenter.startBindTimeCount();
        if (!initData()) {
            return;
        }
        String requestBindTraceID = TraceIdUtil.getTraceId();
        Logger.info(TAG, "onCreate -> requestBindAccount traceId:" + requestBindTraceID);
        mPresenter.requestBind(mStudentId, mVirtualDeviceId, mUserRole, requestBindTraceID);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_binding);
        mNextActionButton = (Button) findViewById(R.id.bind_next_action);
        mBindResultView = (TextView) findViewById(R.id.bind_result);
        mBindResultTipsView = (TextView) findViewById(R.id.bind_result_tips);
        mBindingAnimationImage = (ImageView) findViewById(R.id.binding_animation);
        // The layout's drawable is the binding animation; onResume starts it.
        mAnimationDrawable = (AnimationDrawable) mBindingAnimationImage.getDrawable();

        // 设置主页接受账号 显示文字
        mBindAccountView = (TextView) findViewById(R.id.student_account);
        mBindAccountView.setText(getResources().getString(R.string.student_account));
        // 设置主页控制账号 显示文字
        mSelfAccountView = (TextView) findViewById(R.id.self_account);
        mSelfAccountView.setText(getResources().getString(R.string.self_account));

        mBindAccountNameView = (TextView) findViewById(R.id.student_account_name);
        mSelfAccountNameView = (TextView) findViewById(R.id.self_account_name);

        adjustLayoutSize();
    }

    @Override
    public boolean isReplyCmdValid(String fromId, String toId) {
        // A reply is accepted only when it comes from the student being bound and is addressed to
        // this parent; an empty id on either side fails. E.g. fromId "A", toId "P" is valid only
        // when mStudentId is "A" and mParentId is "P".
        if (TextUtils.isEmpty(fromId) || !fromId.equals(mStudentId)
                || TextUtils.isEmpty(toId) || !toId.equals(mParentId)) {
            Logger.warn(TAG, "onBindResponseMessage wrong -> fromId:" + fromId + " toId:"
                    + toId + " mStudentId:" + mStudentId + "mParentId:" + mParentId);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the main screen, not to the previous activity.
        startMainActivity();
    }

    @Override
    public void onBindResponse(final int result) {
        // Cleared first so a later tick or countdown finish cannot overwrite the result shown
        // here.
        isBinding = false;
        mPresenter.endBindTimeCount();
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
            // Nulled so onResume will not restart it; restartBind loads a new one.
            mAnimationDrawable = null;
        }

        mNextActionButton.setVisibility(View.VISIBLE);

        if (result == 0) {
            mBindResultTipsView.setText(getString(R.string.bind_success_tip, mStudentNickName));
            setBindDone();
            // binding success
            ReporterUtils.report(mContext, 114);
        } else if (result == 200003) {
            mBindResultTipsView.setText(getString(R.string.bind_error_relation_existed));
            setBindDone();
            reportBindFail(3);
        } else if (result == 200004) {
            mBindResultTipsView.setText(getString(R.string.bind_error_relation_full));
            reportBindFail(4);
        } else if (result == 200006) {
            mBindResultTipsView.setText(getString(R.string.refuse_bind_account_title));
            reportBindFail(6);
        } else if (result == BIND_TIME_OUT) {
            int notify = 3;
            // Plural string filled with the fixed count 3.
            mBindResultTipsView.setText(getResources().
                    getQuantityString(R.plurals.no_response_elders_tip, notify, notify));
            reportBindFail(7);
        } else if (result == 8) {
            mBindResultTipsView.setText(getString(R.string.same_account_tip));
            // INVISIBLE rather than GONE keeps the button's space while hiding it; the block below
            // still gives it a retry listener.
            mNextActionButton.setVisibility(View.INVISIBLE);
            reportBindFail(5);
        } else {
            mBindResultTipsView.setText(getString(R.string.bind_fail_title) + result);
            reportBindFail(8);
        }

        // Every result except 0 and 200003 ends on the failure screen, with a button that retries
        // using the same result code.
        if (result != 0 && result != 200003) {
            mBindingAnimationImage.setImageDrawable(getResources().
                    getDrawable(R.drawable.par_con_bind_connect_fail));
            mBindResultView.setText(getString(R.string.bind_fail_title));
            mNextActionButton.setText(getString(R.string.bind_again));
            mNextActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // restartBind decides from this code whether a new request is sent.
                    restartBind(result);
                    // bind fail rebind click
                    ReporterUtils.report(mContext, 117);
                }
            });
        }
    }

    @Override
    public void onCountDownFinish() {
        // If a result has already arrived, the timeout is ignored.
        if (isBinding) {
            onBindResponse(BIND_TIME_OUT);
        }
    }

    @Override
    public void onCountDownTick(long l) {
        if (isBinding) {
            // The tick gives milliseconds and integer division truncates, e.g. 29500 shows 29
            // seconds.
            int bindTimeRemaining = (int) (l / 1000);
            mBindResultTipsView.setText(getString(R.string.binding_tip) + LINE_BREAK_SYMBOL +
                    getResources().getQuantityString(R.plurals.binding_tip_countdown,
                            bindTimeRemaining, bindTimeRemaining));
        }
    }

    @Override
    public void showBindAccount(String studentNickName) {
        // A name from the launch intent takes precedence; the one passed in is used only when none
        // was given.
        if (!TextUtils.isEmpty(studentNickName) && TextUtils.isEmpty(mStudentNickName)) {
            mStudentNickName = StringUtils.handleUserAccount(studentNickName);
        }
        // Rewrites the view even when no name is known, which then leaves it empty.
        mBindAccountNameView.setText(mStudentNickName);
    }

    @Override
    protected EventBusPresenter onCreatePresenter() {
        // The activity is the presenter's view, so bind results and countdown ticks come back
        // through the IBindingView methods here.
        mPresenter = new BindingPresenter(this, mContext);
        return mPresenter;
    }
}
