/*
 * Shows the parent-control introduction pages in a ViewPager and, when needed, a privacy notice
 * that must be agreed before the app asks for its denied runtime permissions. Skip on the first
 * page and Start on the last page both call startNextActivity. That method records that the guide
 * was shown, then goes to NetErrorActivity when offline or, after a HwID version check, to
 * processStart. processStart either opens LocationActivity directly or starts an account login
 * whose listener opens it. The permission request made with code 1000 comes back through
 * onActivityResult, which sends the user to the app's settings page if anything is still denied.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.HwAccountAdapter;
import com.huawei.parentcontrol.parent.data.account.AccountHelper;
import com.huawei.parentcontrol.parent.datastructure.AccountInfo;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.ui.adapter.GuideViewPagerAdapter;
import com.huawei.parentcontrol.parent.ui.view.CirclePageIndicator;
import com.huawei.parentcontrol.parent.utils.PermissionsUtil;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * this class is used to show the usage introduce the parent control
 * the user can click the skip btn, turn to the location activity,
 * you can slide to the next guide page, and at the end of the slides,
 * you can click the start experience to turn to LocationActivity
 */
public class GuideActivity extends Activity {
    private static final String TAG = "GuideActivity";

    private CirclePageIndicator mIndicator;

    private ViewPager mViewPager;

    private TextView mSkipBtn;

    private TextView mNextBtn;

    private TextView mBackBtn;

    private TextView mStartBtn;

    private Context mContext;

    /**
     * Created in initData during onCreate and used by processStart both to check the login state
     * and to start the login flow.
     */
    private AccountHelper mAccountHelper;

    /**
     * Implements the HwAccountAdapterListener
     * the result of the login action in this activity
     */
    HwAccountAdapter.AccountLoginListener mHwAccountAdapterListener
            = new HwAccountAdapter.AccountLoginListener() {
        @Override
        public void onLoginResult(AccountInfo accountInfo) {
            Logger.d(TAG, "onLoginResult account ->> " + accountInfo);
            // A null account leaves the guide open, so the user can press Skip or Start again to
            // retry.
            if (null != accountInfo) {
                startActivity(new Intent(GuideActivity.this, LocationActivity.class));
                GuideActivity.this.finish();
                Logger.d(TAG, "finish ");
            }
        }
    };

    /**
     * init the view
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_guide);
        // Views must be looked up before initViewValue attaches the adapter and click listeners to
        // them.
        initView();
        initViewValue();
        initData();
        // Runs last, so the privacy dialog appears over the fully built guide; permissions are
        // requested only once the notice is agreed now or was agreed before.
        popDialogIfNeeded();
    }

    private void checkAndRequestIntelligentPermission() {
        // Collects the permissions that are still denied; an empty list means no request is made.
        List<String> permission = PermissionsUtil.getDeniedPermissions(this);
        for (String t : permission) {
            Logger.d(TAG,
                    "checkAndRequestIntelligentPermission not get permisions: " +  t + " .\n");
        }
        if (permission.size() > 0) {
            // Request code 1000 is the value onActivityResult checks before deciding whether to
            // show the settings dialog.
            PermissionsUtil.requestPermissionsWithHwSystemManager(this,
                    1000,
                    permission.toArray(new String[permission.size()]));
        }
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mSkipBtn = (TextView) findViewById(R.id.guide_skip);
        mBackBtn = (TextView) findViewById(R.id.guide_back);
        mNextBtn = (TextView) findViewById(R.id.guide_next);
        mStartBtn = (TextView) findViewById(R.id.guide_start);
    }

    private void initViewValue() {
        // The adapter class used here is the one imported from the ui.adapter package, not the
        // same-named class in this package, because a single-type import takes precedence over the
        // current package.
        mViewPager.setAdapter(new GuideViewPagerAdapter(this));
        // Page-change callbacks are registered on the indicator further down, after it is bound to
        // the pager here.
        mIndicator.setViewPager(mViewPager);
        mSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four buttons reports its own event code before acting.
                ReporterUtils.report(GuideActivity.this, 20);
                startNextActivity();
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReporterUtils.report(GuideActivity.this, 22);
                int position = mViewPager.getCurrentItem();
                // At the first page the click only reports the event and the page stays where it
                // is.
                if (position > 0) {
                    mViewPager.setCurrentItem(position - 1);
                }
            }
        });

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReporterUtils.report(GuideActivity.this, 21);
                int position = mViewPager.getCurrentItem();
                // The upper bound is getCount() - 1; for example, with two pages a click while on
                // page 1 changes nothing.
                if (position < mViewPager.getAdapter().getCount() - 1) {
                    mViewPager.setCurrentItem(position + 1);
                }
            }
        });

        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReporterUtils.report(GuideActivity.this, 23);
                startNextActivity();
            }
        });

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the first page offers Skip instead of Back, and only the last page offers
                // Start instead of Next; for example, with two pages, selecting page 1 shows Back
                // and Start and hides Skip and Next.
                if (position == 0) {
                    mBackBtn.setVisibility(View.GONE);
                    mSkipBtn.setVisibility(View.VISIBLE);
                } else {
                    mBackBtn.setVisibility(View.VISIBLE);
                    mSkipBtn.setVisibility(View.GONE);
                }

                if (position == mViewPager.getAdapter().getCount() - 1) {
                    mNextBtn.setVisibility(View.GONE);
                    mStartBtn.setVisibility(View.VISIBLE);
                } else {
                    mNextBtn.setVisibility(View.VISIBLE);
                    mStartBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
        mAccountHelper = new AccountHelper(this);
    }

    private void startNextActivity() {
        // The flag is written before the network check, so the guide counts as shown even when the
        // user is sent to the network error screen.
        SharedPreferencesUtils.setBooleanValue(this, "guide_showed", true);
        boolean isConnected = NetworkUtil.isNetworkConnect(this);
        if (!isConnected) {
            Intent intent = new Intent(this, NetErrorActivity.class);
            // The extra names the follow-up action for NetErrorActivity. The guide finishes, so
            // the user does not come back to it.
            intent.putExtra("action_on_network_connected", "action_to_location_activity");
            startActivity(intent);
            finish();
        } else {
            // When the check returns false nothing more happens here, and HwIdCloudRequestHandler
            // only logs how the update ended.
            boolean isHwIdInstalled = AccountHelper.checkHwIdVersion(this, new HwIdCloudRequestHandler());
            if (isHwIdInstalled) {
                processStart();
            }
        }
    }

    /**
     * logs the result of the hw id update
     */
    private static class HwIdCloudRequestHandler implements CloudRequestHandler {
        @Override
        public void onFinish(Bundle resultExtras) {
            Logger.d(TAG, "hw id update finish");
        }

        @Override
        public void onError(ErrorStatus error) {
            // Error details are logged only when a status object is supplied.
            if (null != error) {
                Logger.e(TAG, "hw id update error: errorCode -> " + error.getErrorCode()
                        + "errorReason -> " + error.getErrorReason());
            }
        }
    }

    /**
     * log in with the hw account if needed, otherwise open the location activity
     */
    private void processStart() {
        // determine whether the hw account has been logged in.
        if (!mAccountHelper.checkHwAccount()) {
            Logger.d(TAG, "mHwAccountAdapterListener ->> id login");
            HwAccountAdapter mHwAccountAdapter = new HwAccountAdapter(getBaseContext(),
                    mHwAccountAdapterListener);
            // The outcome is delivered to mHwAccountAdapterListener, which opens LocationActivity
            // and finishes this activity when it gets an account.
            mAccountHelper.loginWithAuth(mHwAccountAdapter);
        } else {
            startActivity(new Intent(this, LocationActivity.class));
            finish();
        }
    }

    private void popDialogIfNeeded() {
        int privacyAgreedVersion = SharedPreferencesUtils.getIntegerValue(this, "privacy_version_key");
        // The dialog is skipped only when the stored privacy version equals 2, the value written
        // on agreement, and either getGuideShowed or the privacy_agreed flag is true. Any other
        // stored version shows the dialog again.
        if (2 == privacyAgreedVersion) {
            boolean isPrivacyAgreedForNotify = SharedPreferencesUtils.getGuideShowed(this);
            if (isPrivacyAgreedForNotify) {
                Logger.d(TAG, "privacy has shown in older version.");
                checkAndRequestIntelligentPermission();
                return;
            }
            boolean isPrivacyAgreed = SharedPreferencesUtils.getBooleanValue(this, "privacy_agreed");
            if (isPrivacyAgreed) {
                Logger.d(TAG, "privacy has been agreed");
                checkAndRequestIntelligentPermission();
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.service_title_new));
        // Cancelling is disabled on the builder and on the dialog, and so are outside touches, so
        // only the two buttons can close it.
        builder.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_message, null);
        TextView messageTextView = (TextView) dialogView.findViewById(R.id.message);
        messageTextView.setText(getServiceBody());
        // LinkMovementMethod is what lets the ClickableSpan built in getServiceBody receive taps.
        messageTextView.setMovementMethod(new LinkMovementMethod());
        builder.setView(dialogView);
        builder.setNegativeButton(getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.d(TAG, "privacy dialog canceled");
                        // Declining closes the guide without saving anything, so the dialog shows
                        // again on the next launch.
                        finish();
                    }
                });
        builder.setPositiveButton(getString(R.string.btn_agree),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.d(TAG, "privacy dialog agreed");
                        ReporterUtils.report(GuideActivity.this, 30);
                        // Both values are saved so the check at the top of this method skips the
                        // dialog on later launches.
                        SharedPreferencesUtils.setBooleanValue(GuideActivity.this, "privacy_agreed", true);
                        SharedPreferencesUtils.setIntegerValue(GuideActivity.this,
                                "privacy_version_key", 2);
                        checkAndRequestIntelligentPermission();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private SpannableString getServiceBody() {
        final String rectification = getString(R.string.hw_privacy_rectification);
        // The four numbers and the rectification text fill the placeholders of the localized
        // string.
        String serviceBody = getString(R.string.privacy_content_update_by_rectification,
                1, 2, 3, 4, rectification);
        SpannableString spannableString = new SpannableString(serviceBody);
        // lastIndexOf picks the final place the rectification text appears, so the link covers the
        // inserted text even if the same words occur earlier in the body.
        int index = serviceBody.lastIndexOf(rectification);
        int endIndex = index + rectification.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.d(TAG, "privacy super link clicked, jump to huawei privacy page");
                Intent intent = new Intent(GuideActivity.this, ParentControlPrivacyActivity.class);
                try {
                    // If the privacy activity cannot be started, the failure is logged and the
                    // dialog stays open.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.e(TAG, "ActivityNotFoundException ->>" + e);
                }
            }
        }, index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode: " + resultCode);
        switch (requestCode) {
            // Handles the return from the permission request made with code 1000; any other
            // request code is ignored.
            case 1000: {
                if (!isPermissionGranted()) {
                    String denyPermission = PermissionsUtil.getUnGrandPermissions(mContext);
                    // With no text to show, no dialog is raised and the guide stays open while
                    // permissions remain denied.
                    if (denyPermission == null) {
                        Logger.e(TAG, "onActivityResult the string is null");
                        return;
                    }
                    alertDialog(denyPermission);
                }
                break;
            }
        }
    }

    /**
     * judge if all permission has been granted
     * @return if yes, return true
     */
    protected boolean isPermissionGranted() {
        // Checks the current grant state instead of reading the result data, so it reflects
        // whatever the user changed on the permission screen.
        boolean permissionsGranted = PermissionsUtil.checkAllPermissionsGranted(mContext);
        Logger.d(TAG, "PERMISSION GRANTED:" + permissionsGranted);
        return permissionsGranted;
    }

    private void alertDialog(String permissionString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.confirm_permission_setting_title));

        builder.setMessage(permissionString);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.confirm_permission_goto_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                        // The package: URI opens this app's own details page in the system
                        // settings.
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // The guide finishes on either button, so the app has to be launched again
                        // after the permissions are granted.
                        finish();
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.show();
    }

}
