/*
 * Guides a parent through contract setup screens that share one fragment container, starting with
 * the time-setting fragment. handleNextNew does the navigation. It uses mCurFramentIndex (0, 2 or
 * 3) and the contractConfig flag to pick the next fragment, or to leave by launching another
 * activity and finishing with a result. The back key and the action bar home button both reset the
 * "guide_choose_preparation" preference to -1. The next button reads that same preference to
 * decide whether to finish with RESULT_OK. Each resume caches the child and parent avatar images
 * to files named after their user ids.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.ui.fragment.ContractAppLimitFragment;
import com.huawei.parentcontrol.parent.ui.fragment.ContractDeactivateTimeFragment;
import com.huawei.parentcontrol.parent.ui.fragment.ContractTimeSetFragment;
import com.huawei.parentcontrol.parent.utils.BitmapUtils;
import com.huawei.parentcontrol.parent.utils.NotchUtils;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.List;

public class ContractGuideActivity extends SimpleBaseActivity {
    /**
     * These are the step indices stored in mCurFramentIndex and switched on by handleNextNew. The
     * values are 0, 2 and 3, so an index of 1 falls to the default branch and restarts at the
     * first step.
     */
    public static final int FRAGMENT_INDEX_1 = 0;

    public static final int FRAGMENT_INDEX_2 = 2;

    public static final int FRAGMENT_INDEX_3 = 3;

    private static final String TAG = "ContractGuideActivity";

    private Context mContext;

    private HwButton mPreTv;

    private HwButton mNextTv;

    private int mNavigationBarHeight = 0;

    private int mStatusBarHeight = 0;

    private boolean mIsFitNotch = false;

    private LinearLayout mLinearLayout;

    /**
     * Index of the step on screen. onBackPressed passes it to handleNextNew, so it must change
     * whenever the fragment is replaced.
     */
    private int mCurFramentIndex = FRAGMENT_INDEX_1;

    /**
     * Both step buttons share this listener, but only the right button does anything. It finishes
     * with RESULT_OK when the stored preparation choice is 0, and does nothing for the default -1
     * or any other value.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) {
                Logger.warn(TAG, "for codex view is null check");
                return;
            }
            if (view.getId() == R.id.step_right) {
                int prepareId =
                    SharedPreferencesUtils.getIntValue(mContext, "guide_choose_preparation", -1);
                if (prepareId == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    };

    @Override
    public void initView() {
        if (!CommonUtils.IS_TABLET) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mContext = this;
        setContentView(R.layout.guide_main_activity);
        mLinearLayout = findViewById(R.id.guide_main_activity);
        // Kept for onConfigurationChanged, which uses it as bottom padding; it stays 0 when there
        // is no navigation bar.
        if (NotchUtils.isNavigationBarExist(this)) {
            mNavigationBarHeight = NotchUtils.getNavigationBarHeight(this);
        }
        replaceFragment(new ContractTimeSetFragment());
        mPreTv = findViewById(R.id.step_left);
        mNextTv = findViewById(R.id.step_right);
        mPreTv.setVisibility(View.VISIBLE);
        mNextTv.setVisibility(View.VISIBLE);
        mNextTv.setOnClickListener(onClickListener);
        mPreTv.setOnClickListener(onClickListener);
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back never finishes the activity directly. It clears the
        // preparation choice and steps with contractConfig false. From step 0 that opens the
        // welcome page and finishes with a result; from step 2 or 3 it returns to the time-setting
        // fragment.
        SharedPreferencesUtils.setIntValue(mContext, "guide_choose_preparation", -1);
        handleNextNew(mCurFramentIndex, false, false, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Padding is applied only on phones and only while the bottom padding is not positive.
        // Once a nonzero navigation bar height has been applied, later configuration changes leave
        // the layout alone.
        if (mLinearLayout.getPaddingBottom() <= 0 && !CommonUtils.IS_TABLET) {
            mLinearLayout.setPadding(0, mStatusBarHeight, 0, mNavigationBarHeight);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Logger.warn(TAG, "onOptionsItemSelected -> null");
            return false;
        }

        // Home clears the preparation choice and finishes without a result, but the item is still
        // passed on to the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                SharedPreferencesUtils.setIntValue(mContext, "guide_choose_preparation", -1);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadIcon();
    }

    /**
     * handleNextNew calls this on each path that leaves the guide. The extra flag marks the result
     * as coming from a first contract setup.
     */
    private void storeParamAndState() {
        Intent intent = new Intent();
        intent.putExtra("extra_first_set_contract", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        // The superclass keeps the activity title, but the action bar always shows empty text.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }
    }

    /**
     * Caches two avatars as PNG files named after user ids. The child's URL is found by matching
     * the cached user id in the bind account list, and the parent's comes from the logged-in
     * account. Any missing id, URL or account stops the method. So a missing child URL also leaves
     * the parent icon uncached, and with no bind accounts nothing is cached.
     */
    private void loadIcon() {
        String uId = AccountLoginClient.getInstance().getCacheUserId();
        if (TextUtils.isEmpty(uId)) {
            Logger.warn(TAG, "loadIcon get invalid uid");
            return;
        }
        String fileName = uId + ".png";
        List<BindAccountInfo> bindAccountInfoList = AccountLoginClient.getInstance().getBindAccountCache();
        if (bindAccountInfoList != null && !bindAccountInfoList.isEmpty()) {
            String url = "";
            for (BindAccountInfo account : bindAccountInfoList) {
                String accountUid = account.getBindUserId();
                if (accountUid != null && accountUid.equals(uId)) {
                    url = account.getIconUrl();
                    break;
                }
            }
            if (TextUtils.isEmpty(url)) {
                Logger.warn(TAG, "loadIcon get invalid url");
                return;
            }
            BitmapUtils.cacheBitmap(mContext, url, fileName);
            BitmapUtils.setBitmapCached(mContext, fileName, true);
            AccountInfo accountInfo = AccountLoginClient.getInstance()
                .getAccountInfo();
            if (accountInfo == null) {
                Logger.warn(TAG, "loadIcon get invalid info");
                return;
            }
            String userId = accountInfo.getUserId();
            if (TextUtils.isEmpty(userId)) {
                Logger.warn(TAG, "loadIcon get invalid uid");
                return;
            }
            String parentIconUrl = accountInfo.getIconUrl();
            if (TextUtils.isEmpty(parentIconUrl)) {
                Logger.warn(TAG, "loadIcon get invalid url");
                return;
            }
            String parentIconPath = userId + ".png";
            BitmapUtils.cacheBitmap(mContext, parentIconUrl, parentIconPath);
            BitmapUtils.setBitmapCached(mContext, parentIconPath, true);
            Logger.debug(TAG, "loadIcon parent：" + userId + "student: " + uId);
            return;
        }
        Logger.warn(TAG, "loadIcon-->bindAccount is null");
    }

    private void setLayoutMode(int mode) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = mode;
        getWindow().setAttributes(params);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // No back stack entry is added, so the system back key never pops fragments; onBackPressed
        // navigates through handleNextNew instead.
        transaction.replace(R.id.fragment_container, fragment, null);
        transaction.commit();
    }

    /**
     * Moves the guide one step, and with isGuide true it finishes with a result at once. Otherwise
     * contractConfig true moves forward: 0 to 2, 2 to 3, and from 3 it opens the time agreement
     * screen and finishes. False moves back: 2 or 3 go to 0, and 0 opens the welcome page and
     * finishes. For example, index 2 with true shows ContractAppLimitFragment and sets the index
     * to 3.
     */
    public void handleNextNew(int index, boolean nextCurDay, boolean contractConfig,
        boolean isGuide) {
        Fragment fragment = null;
        if (!isGuide) {
            switch (index) {
                case FRAGMENT_INDEX_1:
                    if (!contractConfig) {
                        Intent intent = new Intent(mContext, WelcomePageActivity.class);
                        SafeContext.startActivity(mContext, intent, "ContractGuideActivity: WelcomePageActivity");
                        storeParamAndState();
                        return;
                    } else {
                        fragment = new ContractDeactivateTimeFragment();
                        mCurFramentIndex = FRAGMENT_INDEX_2;
                    }
                    break;
                case FRAGMENT_INDEX_2:
                    if (contractConfig) {
                        fragment = new ContractAppLimitFragment();
                        mCurFramentIndex = FRAGMENT_INDEX_3;
                    } else {
                        fragment = new ContractTimeSetFragment();
                        mCurFramentIndex = FRAGMENT_INDEX_1;
                    }
                    break;
                case FRAGMENT_INDEX_3:
                    if (contractConfig) {
                        Intent intent = new Intent(mContext, TimeAgreementActivity.class);
                        mContext.startActivity(intent);
                        storeParamAndState();
                        return;
                    } else {
                        fragment = new ContractTimeSetFragment();
                        mCurFramentIndex = FRAGMENT_INDEX_1;
                    }
                    break;
                default:
                    Logger.debug(TAG, "the index is unknown go to Step1");
                    // An unknown index restarts the guide at the time-setting step instead of
                    // leaving the current fragment in place.
                    fragment = new ContractTimeSetFragment();
                    mCurFramentIndex = FRAGMENT_INDEX_1;
                    break;
            }
            replaceFragment(fragment);
        } else {
            storeParamAndState();
        }
    }
}
