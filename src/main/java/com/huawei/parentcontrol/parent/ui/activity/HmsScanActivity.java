/*
 * Runs a full-screen QR and DataMatrix scanner with HMS ScanKit, used to get a child's id and name
 * for binding. A RemoteView limited to a centred frame is placed in frame_layout, and onStart,
 * onResume, onPause, onStop, onCreate and onDestroy are all forwarded to it. Each scan result goes
 * to the presenter's dealResult. The presenter then calls back into this view through pauseScan,
 * resumeScan, playSound, showErrorTip, the progress-bar methods and onScanDone. onScanDone opens
 * BindingActivity with the scanned data and closes the scanner. An animated line sweeps the frame
 * while scanning, and a button toggles the flashlight.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.presenter.HmsScanPresenter;
import com.huawei.parentcontrol.parent.presenter.interfaces.IEventBusPresenter;
import com.huawei.parentcontrol.parent.presenter.interfaces.IHmsScanPresenter;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.display.ScreenUtils;
import com.huawei.parentcontrol.parent.view.IHmsScanView;

/**
 * hms扫码,用来获取对应子女名称和子女id
 */
public class HmsScanActivity extends BaseActivity implements IHmsScanView {
    private static final String TAG = "HmsScanActivity";

    private static final int DIV_HALF = 2;

    private static final float DEGREE_180 = 180;

    private int mSoundId;

    private SoundPool mSoundPool;

    private FrameLayout mFrameLayout;

    private RemoteView mRemoteView;

    private ImageView mFlushBtn;

    private ProgressBar mProgressBar;

    private ObjectAnimator mFinderViewAnimator;

    /**
     * Created when the activity is constructed, so it posts to the main thread's looper.
     */
    private Handler mToastHandler = new Handler();

    /**
     * Clears mToast 3 seconds after a toast is created, so the next error after that builds a
     * fresh toast instead of reusing the old one.
     */
    private Runnable mToastClearRunnable = new Runnable() {
        @Override
        public void run() {
            mToast = null;
        }
    };

    /**
     * Non-null while a recently created toast may be reused by showErrorTip.
     */
    private Toast mToast = null;

    private View mFinderView;

    private View mBackBtn;

    private IHmsScanPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initWindowParams();
        // The init calls below look up views by id, so the layout must already be set.
        // initScannerView must also precede initFlushView, because the flash setup registers a
        // callback on mRemoteView.
        initScannerView(savedInstanceState);
        initFinderView();
        initFlushView();
        initSoundPool();
    }

    /**
     * 获取扫码框居中,且上部高度百分比的frame
     *
     * @return 扫码框的frame
     */
    private Rect getFrameRect() {
        // Centres a frame of scan_frame_width by scan_frame_height horizontally, with its top
        // placed at a fraction of the screen height. Example: a 1080x2340 screen, margin 0.2 and a
        // 720x720 frame give top 468, bottom 1188, left 540-360=180 and right 900. Odd widths are
        // truncated by the integer halving.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        float scanMarginPer = getResources().getFloat(R.dimen.scan_top_margin_percent);
        int scanFrameWidth = getResources().getDimensionPixelSize(R.dimen.scan_frame_width);
        int scanFrameHeight = getResources().getDimensionPixelSize(R.dimen.scan_frame_height);

        Rect rect = new Rect();
        rect.top = (int) (screenHeight * scanMarginPer);
        rect.bottom = rect.top + scanFrameHeight;
        rect.left = screenWidth / DIV_HALF - scanFrameWidth / DIV_HALF;
        rect.right = screenWidth / DIV_HALF + scanFrameWidth / DIV_HALF;

        return rect;
    }

    private void initSoundPool() {
        // One stream at most, so a new beep replaces a beep still playing. load is asynchronous
        // and returns the id that playSound uses.
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(1);
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuilder.build());
        mSoundPool = builder.build();
        mSoundId = mSoundPool.load(this, R.raw.sns_beep, 1);
    }

    private void initWindowParams() {
        // 获取当前的Window对象
        Window window = getWindow();
        // 非空判断
        if (window != null) {
            // 设置全局属性
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Translucent bars let the camera preview reach the screen edges; keep-screen-on stops
            // the display sleeping during a scan.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void startAnim() {
        // Resets the rotation to 180 before showing the line, matching the angle the repeat
        // listener flips from.
        mFinderView.setRotation(DEGREE_180);
        mFinderView.setVisibility(View.VISIBLE);
        mFinderViewAnimator.start();
    }

    private void stopAnim() {
        // Cancelling also stops the infinite repeat; the line is hidden and its rotation reset so
        // startAnim begins from a known state.
        mFinderViewAnimator.cancel();
        mFinderView.setVisibility(View.GONE);
        mFinderView.setRotation(DEGREE_180);
    }

    @Override
    protected boolean isNeedCheckNetWork() {
        // Turns off the base class network check for this screen.
        return false;
    }

    @Override
    public void hideErrorTip() {
        // Cancels the visible toast but leaves mToast set; only mToastClearRunnable resets it.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void initBackView() {
        mBackBtn = findViewById(R.id.back_img);
        mBackBtn.setOnClickListener(new HmsScanBackClickListener(this));

        // The translucent status bar lets content draw beneath it. The back button's top margin is
        // therefore raised by the status bar height, but only when its parent is a RelativeLayout.
        ViewGroup.LayoutParams tmpParams = mBackBtn.getLayoutParams();
        if (tmpParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams backBtnLayoutParams = (RelativeLayout.LayoutParams) tmpParams;
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            backBtnLayoutParams.setMargins(backBtnLayoutParams.leftMargin,
                backBtnLayoutParams.topMargin + statusBarHeight,
                backBtnLayoutParams.rightMargin, backBtnLayoutParams.bottomMargin);

            mBackBtn.setLayoutParams(backBtnLayoutParams);
        }
    }

    @Override
    public void initFinderView() {
        mFinderView = findViewById(R.id.scan_finder_line);
        int scanFrameHeight = getResources().getDimensionPixelSize(R.dimen.scan_frame_height);
        int scanLineHeight = getResources().getDimensionPixelSize(R.dimen.scan_line_height);
        // The line travels the whole frame height plus its own height, then returns, because of
        // REVERSE mode and infinite repeats.
        float toY = scanFrameHeight + scanLineHeight;
        int animDuration = getResources().getInteger(R.integer.scan_anim_duration);
        mFinderViewAnimator = ObjectAnimator.ofFloat(mFinderView, "translationY", 0, toY);
        mFinderViewAnimator.setDuration(animDuration);
        mFinderViewAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mFinderViewAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mFinderViewAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mFinderViewAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Alternates the rotation between 180 and 0 on each pass (180-180=0, then
                // 180-0=180).
                float rotation = DEGREE_180 - mFinderView.getRotation();
                mFinderView.setRotation(rotation);
            }
        });
        // The sweep starts as soon as the view is set up, before any resumeScan call.
        mFinderViewAnimator.start();
    }

    @Override
    public void initFlushView() {
        mFlushBtn = (ImageView) findViewById(R.id.flush_btn);
        mFlushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is set to the state the next tap will produce: turning the light off
                // shows the on icon, and turning it on shows the off icon.
                if (mRemoteView.getLightStatus()) {
                    Logger.debug(TAG, "light on to off, show switch-on view");
                    mRemoteView.switchLight();
                    mFlushBtn.setImageResource(R.drawable.scankit_flashlight_on);
                } else {
                    Logger.debug(TAG, "light off to on, show switch-off view");
                    mRemoteView.switchLight();
                    mFlushBtn.setImageResource(R.drawable.scankit_flashlight_off);
                }
            }
        });
        mRemoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            // Holds the last visibility seen so that repeated callbacks with the same value do
            // nothing.
            boolean lastVisible = false;

            @Override
            public void onVisibleChanged(boolean visible) {
                if (lastVisible == visible) {
                    return;
                }

                lastVisible = visible;
                Logger.debug(TAG, "setOnLightVisibleCallback onVisibleChanged:" + visible);
                if (visible) {
                    mFlushBtn.setVisibility(View.VISIBLE);
                } else {
                    // The button is hidden only while the light is off, so a lit flashlight can
                    // always be turned off.
                    if (!mRemoteView.getLightStatus()) {
                        Logger.debug(TAG, "is light off status, set to GONE");
                        mFlushBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void initProgressbar() {
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void initScannerView(Bundle savedInstanceState) {
        mFrameLayout = findViewById(R.id.frame_layout);
        RemoteView.Builder builder;
        Rect rect = getFrameRect();
        // setIsCustomView(true) lets this activity draw its own overlay, and scanning is limited
        // to the rect from getFrameRect.
        builder = new RemoteView.Builder().setContext(this).setBoundingBox(rect)
            .setFormat(HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE)
            .setIsCustomView(true);
        mRemoteView = builder.build();
        mRemoteView.onCreate(savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The scanner fills the frame layout; the finder line and buttons come from
        // activity_hms_scan.
        mFrameLayout.addView(mRemoteView, params);
        mRemoteView.setOnResultCallback(new MyResultCallback());
    }

    @Override
    public void initTipView() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_hms_scan);
        setToolbarVisable(false);
        initBackView();
        initProgressbar();
    }

    @Override
    protected IEventBusPresenter onCreatePresenter() {
        // Kept in a field so MyResultCallback can pass scan results to it.
        mPresenter = new HmsScanPresenter(this);
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        // The sound pool is released and the animator cancelled before the base teardown; the
        // RemoteView is destroyed last.
        mFinderViewAnimator.cancel();
        super.onDestroy();
        mRemoteView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRemoteView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRemoteView.onResume();
    }

    @Override
    public void onScanDone(String childUserId, String virtualDeviceId, String nickName,
        String userRole) {
        // The OK result is set before finish, so a caller waiting for a result gets it even though
        // navigation goes on to BindingActivity.
        setResult(RESULT_OK);
        Intent intent = new Intent(this, BindingActivity.class);
        intent.putExtra("student_usr_id", childUserId);
        // The device id and role are added only when non-empty; the child id and nick name are
        // always put, even if null.
        if (!TextUtils.isEmpty(virtualDeviceId)) {
            intent.putExtra("virtual_device_id", virtualDeviceId);
        }
        if (!TextUtils.isEmpty(userRole)) {
            intent.putExtra("userRole", userRole);
        }
        intent.putExtra("intent_nick_name", nickName);
        startActivity(intent);

        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mRemoteView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mRemoteView.onStop();
    }

    @Override
    public void pauseScan() {
        Logger.debug(TAG, "pauseScan");
        mRemoteView.pauseContinuouslyScan();
        stopAnim();
    }

    @Override
    public void playSound() {
        if (mSoundPool == null) {
            initSoundPool();
        }
        // Plays at 0.1 volume on both channels, priority 0, with no loop and at normal rate.
        mSoundPool.play(mSoundId, 0.1f, 0.1f, 0, 0, 1);
    }

    @Override
    public void resumeScan() {
        Logger.debug(TAG, "resumeScan");
        mRemoteView.resumeContinuouslyScan();
        startAnim();
    }

    @Override
    public void showErrorTip(String content) {
        // Empty messages are ignored. The first call creates a long toast and schedules mToast to
        // be cleared 3000 ms later. Calls within that time reuse the same toast with new text.
        // Example: created at 0 s, text changed at 1 s, cleared at 3 s, so a call at 4 s creates a
        // new toast.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (mToast == null) {
            mToast = Toast.makeText(this, content, Toast.LENGTH_LONG);
            mToast.show();

            mToastHandler.removeCallbacksAndMessages(null);
            mToastHandler.postDelayed(mToastClearRunnable, 3000);
        } else {
            mToast.setText(content);
            mToast.show();
        }
    }

    @Override
    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorTip(int contentResId) {
        // Same reuse and 3-second clearing as the String version, but with a short toast and no
        // empty check.
        if (mToast == null) {
            mToast = Toast.makeText(this, contentResId, Toast.LENGTH_SHORT);
            mToast.show();

            mToastHandler.removeCallbacksAndMessages(null);
            mToastHandler.postDelayed(mToastClearRunnable, 3000);
        } else {
            mToast.setText(contentResId);
            mToast.show();
        }
    }

    private class MyResultCallback implements OnResultCallback {
        public MyResultCallback() {
        }

        @Override
        public void onResult(HmsScan[] scanResults) {
            // Hands the whole result array to the presenter, which decides whether the scan is
            // valid.
            Logger.warn(TAG, "onResult called");
            mPresenter.dealResult(scanResults);
        }
    }
}
