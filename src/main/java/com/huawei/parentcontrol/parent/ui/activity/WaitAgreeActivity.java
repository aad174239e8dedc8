/*
 * Shows the convention rule that is waiting for agreement and keeps a countdown of the minutes
 * left in a 90-minute waiting window. onCreate reads the account ids, builds a ConventionRule from
 * daily-time, deactivation and app-list queries, and hands it to a ConventionFragment. It then
 * starts a one-minute Timer whose task posts to mHandler, so mTotalLeftTime is decremented and the
 * leave timestamp is saved on the main thread. Screen-off saves a timestamp, and unlock recomputes
 * the minutes left from it. The remind button pushes a message and restarts the window. An
 * "isAgree" launch extra or a local broadcast switches the screen to its agreed look.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.ConventionRule;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.DailyTimeRuleDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.DeactivationTimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.AppTimeProviderHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.CommonPushClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.ui.fragment.ConventionFragment;
import com.huawei.parentcontrol.parent.utils.ContractUtils;
import com.huawei.parentcontrol.parent.utils.DisplaySafeUtils;
import com.huawei.parentcontrol.parent.utils.SafeIntent;
import com.huawei.parentcontrol.parent.utils.TimeUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;

import support.common.log.text.LogFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * wait appoint rule activity
 */
public class WaitAgreeActivity extends FragmentActivity {
    /**
     * Length of the waiting window in minutes. It is the starting countdown value and also the cap
     * at or past which getCurrentTotalLeftTime returns 0.
     */
    private static final int ONE_AND_HALF_HOUR = 90;

    /**
     * Delay and period of the timer task in milliseconds, so the countdown moves by one each
     * minute.
     */
    private static final long ONE_MINUTE = 60 * 1000;

    private static final int MSG_REFRESH_LEFT_TIME = 101;

    private static final String TIMER_NAME = "wait_agree_timer";

    private static final String TAG = "WaitAgreeActivity";

    /**
     * Minutes left in the waiting window. The handler, the unlock branch and the remind button all
     * write it, and all of them run on the main thread.
     */
    private int mTotalLeftTime = 0;

    private ConventionRule mRule;

    private ConventionFragment mConventionFragment;

    private Context mContext;

    private Timer mTimer = null;

    private AgreeTimerTask mTimerTask = null;

    /**
     * Keeps startTimer from scheduling twice. stopTimer clears it so that resetAgreeTimer can
     * schedule again.
     */
    private boolean isTimerRunning = false;

    private String mStudentId;

    private String mParentId;

    /**
     * Set from the "isAgree" launch extra. When true, the countdown is cancelled and the agreed
     * layout is shown.
     */
    private boolean isChildAgreeRule;

    private LinearLayout mActionBar;

    private HwButton mButton;

    private TextView mLeftTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. initData must supply the student and parent ids before
        // initConventionRule queries with them and initTimer reads the student's stored leave
        // time.
        mContext = this;
        initData();
        initConventionRule();
        initConventionView();
        initTimer();
        startTimer();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to false, which keeps the waiting layout.
            isChildAgreeRule = SafeIntent.getBooleanExtra(intent, "isAgree", false);
        }
        if (isChildAgreeRule) {
            ContractUtils.setAgreement(mStudentId, true);
            Logger.debug(TAG, "student agree contract");
        }
        // Must follow the extra read because initView branches on isChildAgreeRule. Its
        // setContentView runs after the fragment commit, which works because the commit is
        // asynchronous.
        initView();
        registerAgreeReceiver();
        registerScreenListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the ids so a changed account is picked up. The rule and countdown built in
        // onCreate are not rebuilt.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer before clearing queued ticks, so no new tick message is posted after
        // removeMessages.
        stopTimer();
        mHandler.removeMessages(MSG_REFRESH_LEFT_TIME);
        if (mRefreshUiReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshUiReceiver);
            mRefreshUiReceiver = null;
        }
        // Unregistered without a check because onCreate always registers it.
        unregisterReceiver(mScreenListenerReceiver);
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it binds to the main
     * looper. handleMessage therefore runs there, not on the Timer thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_LEFT_TIME) {
                handleRefreshLeftTime();
            }
        }
    };

    /**
     * Acts only when the extras carry isAgree=true. A broadcast without that extra changes
     * nothing.
     */
    private BroadcastReceiver mRefreshUiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                Logger.warn(TAG, "refreshUIiReceiver onReceive -> null param");
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.getBoolean("isAgree")) {
                refreshUiAfterAgree();
            }
        }
    };

    private BroadcastReceiver mScreenListenerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                Logger.warn(TAG, "onReceive ->>  receive bad parameter. intent Or context is null.");
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
                Logger.warn(TAG, "get Intent.ACTION_SCREEN_OFF");
                setTimeStamp(context);
            } else if (Intent.ACTION_USER_PRESENT.equalsIgnoreCase(action)) {
                Logger.warn(TAG, "get Intent.ACTION_USER_PRESENT");
                // Example: with 60 minutes left and getConsumeMinute reporting 10 for the saved
                // stamp, the countdown becomes 50. The timer is then restarted, so the next tick
                // comes a full minute after unlock.
                mTotalLeftTime = getCurrentTotalLeftTime(mContext);
                resetAgreeTimer();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Logger.warn(TAG, "get Intent.ACTION_SCREEN_ON, ignore");
            } else {
                Logger.debug(TAG, "onReceive -> unexpected intent action");
            }
        }
    };

    private void initActionBar() {
        // Only the agreed layout resizes the action bar. The waiting layout calls initStatusBar
        // instead.
        if (isChildAgreeRule) {
            initStatusBarMargin();
        }
        View backBtn = findViewById(R.id.back_action);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // If no account info is available, mParentId keeps its previous value, which is null on
        // the first call, and that value then goes into the rule queries.
        mStudentId = AccountLoginClient.getInstance().getCacheUserId();
        AccountInfo info = AccountLoginClient.getInstance().getAccountInfo();
        if (info != null) {
            mParentId = info.getUserId();
        }
    }

    private void initTimer() {
        // mTotalLeftTime still holds its field value 0 here. When a stamp is stored and fewer than
        // 90 minutes are consumed, the result is therefore 0 minus the consumed minutes.
        mTotalLeftTime = getCurrentTotalLeftTime(mContext);
        Logger.debug(TAG, LogFormatter.newBuilder("initTimer --> TotalLeftTime: ").append(mTotalLeftTime)
            .toString());
        // A fresh Timer is needed because a cancelled java.util.Timer cannot schedule again.
        mTimer = new Timer(TIMER_NAME);
        mTimerTask = new AgreeTimerTask();
    }

    private void initConventionRule() {
        DailyTimeRuleDbHelper dailyHelper = DailyTimeRuleDbHelper.getInstance();
        List<DailyTimeRule> dailyRuleList = dailyHelper.getRuleTime(mParentId, mStudentId);
        DeactivationTimeProviderHelper deactivationHelper = DeactivationTimeProviderHelper.getInstance();
        List<DeactivationTimeRule> deactivationRuleList = deactivationHelper
            .getRules(this, mParentId, mStudentId);
        // Merges restricted, always-allowed and grouped apps with no duplicate check, so a package
        // returned by more than one query appears more than once.
        List<String> restrictAppList = new ArrayList<>(0);
        restrictAppList.addAll(AppTimeProviderHelper.queryRestrictedAppList(mContext, mStudentId));
        restrictAppList.addAll(AppTimeProviderHelper.queryAlwaysAllowAppList(mContext, mStudentId));
        for (Map.Entry<String, Integer> entry : AppTimeProviderHelper
            .queryAllAppInGroup(mContext, mStudentId).entrySet()) {
            // Only group entries with a positive value are added. Keys mapped to 0 or less are
            // skipped.
            if (entry != null && entry.getKey() != null && entry.getValue() > 0) {
                Logger.debug(TAG,LogFormatter.newBuilder("add restrictApp from group: ").append(entry.getKey()).toString());
                restrictAppList.add(entry.getKey());
            }
        }
        Logger.debug(TAG, "restrict app list : " + restrictAppList);
        mRule = new ConventionRule();
        mRule.setAvailableTimeList(dailyRuleList);
        mRule.setDeactivationTimeList(deactivationRuleList);
        mRule.setRestrictAppList(restrictAppList);
        mRule.setParentUid(mParentId);
    }

    private void initConventionView() {
        // mRule must already be built, because the fragment receives it at creation.
        mConventionFragment = ConventionFragment.newInstance(mRule);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction
            .replace(R.id.fragment_container, mConventionFragment, null);
        // The commit is asynchronous, so the fragment attaches after initView's setContentView has
        // inflated fragment_container.
        fragmentTransaction.commit();
    }

    private void initView() {
        setContentView(R.layout.activity_wait_agree);
        initActionBar();
        mLeftTimeView = findViewById(R.id.left_time);
        // Hidden in both branches. refreshUiAfterAgree sets its text and colour but does not make
        // it visible.
        mLeftTimeView.setVisibility(View.GONE);
        mButton = findViewById(R.id.btn_remind);
        if (isChildAgreeRule) {
            // Cancels the timer scheduled in onCreate so no countdown runs on the agreed screen.
            // mTimer is not nulled here, and stopTimer in onDestroy cancels it again.
            mTimer.cancel();
            refreshUiAfterAgree();
        } else {
            initStatusBar();
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection, the helper shows a toast and the press does nothing
                    // more.
                    if (!(NetworkUtil.checkNetworkConnectWithToast(mContext))) {
                        return;
                    }
                    sendRemindMessage();
                    // Restarts the full waiting window after each reminder.
                    resetCurrentTotalLeftTime();
                    Logger.debug(TAG, "sendRemindPushMessage success");
                }
            });
        }
    }

    private void initNotchMode() {
        int oldVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // ORs the new flags into the existing visibility flags, so flags already set are kept.
        int newVisibility = oldVisibility
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | 0x00000800;
        getWindow().getDecorView().setSystemUiVisibility(newVisibility);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // SHORT_EDGES lets the window lay out into the display cutout on the short edges.
        int layoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        layoutParams.layoutInDisplayCutoutMode = layoutMode;
        getWindow().setAttributes(layoutParams);
        DisplaySafeUtils.setDisplaySideMode(this);
    }

    private void initStatusBar() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Content lays out behind the status bar. Together with the transparent colour below, the
        // status bar shows the activity's own background.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * set the action bar height and its left and right margins
     */
    private void initStatusBarMargin() {
        mActionBar = findViewById(R.id.action_bar);
        int height = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        // Replaces the action bar's params outright, so margins or rules from the XML layout are
        // dropped. The width fills the parent and the height is the actionbar_height dimension.
        RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        int leftRightMargin = mContext.getResources().getDimensionPixelSize(
            R.dimen.actionbar_margin_left_right);
        layoutParams.setMargins(leftRightMargin, 0, leftRightMargin, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_START);
        mActionBar.setLayoutParams(layoutParams);
    }

    private void refreshUiAfterAgree() {
        // Relies on initView having inflated activity_wait_agree, since the findViewById results
        // below are used without null checks.
        initNotchMode();
        ImageView backBtn = findViewById(R.id.back_action);
        backBtn.setImageDrawable(getDrawable(R.drawable.hwsearchview_ic_public_back));
        TextView titleView = findViewById(R.id.action_text);
        titleView.setTextColor(getColor(R.color.emui_black));
        ImageView backdround = findViewById(R.id.background);
        backdround.setVisibility(View.INVISIBLE);
        // Marks the fragment's rule as in effect. The remind button and the waiting text are then
        // hidden.
        mConventionFragment.setWaterMark(R.drawable.png_appoint_effect_actived);
        mButton.setVisibility(View.GONE);
        TextView waitAgreeView = findViewById(R.id.wait_agree);
        waitAgreeView.setVisibility(View.GONE);

        mLeftTimeView.setText(getString(R.string.today));
        mLeftTimeView.setTextColor(getColor(R.color.emui_black));

    }

    private void registerAgreeReceiver() {
        IntentFilter refreshUiIntentlter = new IntentFilter();
        // Registered with LocalBroadcastManager, so only broadcasts sent through it in this
        // process reach mRefreshUiReceiver.
        refreshUiIntentlter.addAction("android.intent.action.DATE_CHANGED");
        refreshUiIntentlter.addAction("com.huawei.parentcontrol.parent.appoint");
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshUiReceiver, refreshUiIntentlter);
    }

    private void registerScreenListener() {
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // The screen broadcasts are delivered only to receivers registered in code, so this
        // registration lives exactly from onCreate to onDestroy.
        registerReceiver(mScreenListenerReceiver, screenIntentFilter);
    }

    /**
     * save the current time as the last leave time in the cache
     *
     * @param context context used to access the cache
     */
    private void setTimeStamp(Context context) {
        // Stored per student id, and getCurrentTotalLeftTime reads it back for the same id.
        CommonUtils.setWaitAgreeLastLeaveTimeeForChilid(context, mStudentId, System.currentTimeMillis());
    }

    /**
     * cal current left time, should substract consume minute
     * when call the method, and use current cal left time as total left time
     *
     * @param context context used to access the cache
     * @return the left time in minutes
     */
    private int getCurrentTotalLeftTime(Context context) {
        // A value of -1 means no stamp is stored, either on first start or after
        // resetCurrentTotalLeftTime.
        long lastLeaveTime = CommonUtils.getWaitAgreeLastLeaveTimeForChilid(context, mStudentId);
        Logger.debug(TAG, "getCurrentTotalLeftTime lastLeaveTime:" + lastLeaveTime);
        // first start
        if (lastLeaveTime == -1) {
            // Stamps the current time so the next call measures from this first start.
            setTimeStamp(context);
            return ONE_AND_HALF_HOUR;
        }
        int currentConsumeMinute = TimeUtils.getConsumeMinute(lastLeaveTime);
        Logger.debug(TAG, "getCurrentTotalLeftTime lastLeaveTime:" + lastLeaveTime + "consumeMinute: " + currentConsumeMinute);
        // Example: 95 consumed minutes returns 0.
        if (currentConsumeMinute >= ONE_AND_HALF_HOUR) {
            return 0;
        }
        // Example: 60 minutes left and 10 consumed gives 50. Nothing here clamps the result at
        // zero.
        int newTotalLeftTime = mTotalLeftTime - currentConsumeMinute;
        LogFormatter.logValue("getCurrentTotalLeftTime", newTotalLeftTime, TAG);
        return newTotalLeftTime;
    }

    private void startTimer() {
        // Timer.schedule throws IllegalStateException for a cancelled timer or an
        // already-scheduled task. That is why stopTimer nulls both, so this branch builds new
        // ones.
        if (!isTimerRunning) {
            if (mTimer == null) {
                mTimer = new Timer(TIMER_NAME);
            }
            if (mTimerTask == null) {
                mTimerTask = new AgreeTimerTask();
            }
            // The first run comes one minute after scheduling and then repeats every minute with
            // fixed delay, so a late run pushes later runs back.
            mTimer.schedule(mTimerTask, ONE_MINUTE, ONE_MINUTE);
            isTimerRunning = true;
        } else {
            Logger.debug(TAG, "TIMER IS ALREADY STARTED!!");
        }
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        isTimerRunning = false;
    }

    private void sendRemindMessage() {
        CommonPushClient.getInstance().sendRemindPushMessage();
    }

    private void resetCurrentTotalLeftTime() {
        // Set to 91 rather than 90 because the tick posted next is handled by decrementing it to
        // 90 and stamping the current time, which replaces the -1 written below.
        mTotalLeftTime = ONE_AND_HALF_HOUR + 1;
        // Until that tick runs, getCurrentTotalLeftTime would take its first-start path and return
        // 90.
        CommonUtils.setWaitAgreeLastLeaveTimeeForChilid(mContext, mStudentId, -1);
        setMessgeRefreshLeftTime();
        // Restarts the schedule so the next minute tick is measured from the reminder.
        resetAgreeTimer();
    }

    private void resetAgreeTimer() {
        stopTimer();
        startTimer();
    }

    /**
     * send message to refresh uiView
     */
    private void setMessgeRefreshLeftTime() {
        // Each call queues a separate message. Ticks are not merged, so each one decrements once.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(MSG_REFRESH_LEFT_TIME);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * handle timer task runable.
     */
    private void handleRefreshLeftTime() {
        // Ticks that arrive before initView has set mLeftTimeView are dropped. Each handled tick
        // removes one minute and refreshes the leave stamp, so the stamp tracks the last counted
        // minute.
        if (mLeftTimeView != null) {
            --mTotalLeftTime;
            setTimeStamp(mContext);
        }
    }

    private class AgreeTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread and only posts to mHandler, so the countdown state is
            // changed on the main thread.
            setMessgeRefreshLeftTime();
        }
    }


}
