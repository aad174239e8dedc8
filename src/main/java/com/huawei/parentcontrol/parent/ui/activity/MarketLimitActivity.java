/*
 * Lets the user pick one of six app-market rating levels for the last selected student account and
 * pushes that choice out. Each row maps a radio button to an option code from "CN|0|8" to
 * "CN|5|8". A click stores the code in mOption. If the code differs from mOriginOption,
 * updateViews checks the matching radio and records it as applied. sendMarketRating then sends an
 * install switch and a market switch through StrategyRequestClient, and putMarketRatingToDb saves
 * the level locally. initData reloads the stored level on create and on every resume, and
 * onBackPressed resends it when the user left without clicking.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.RatingInfoTable;
import com.huawei.parentcontrol.parent.data.database.helper.RatingInfoDbHelper;
import com.huawei.parentcontrol.parent.datastructure.SwitchStatusInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.SwitchStatusPdu;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.ContentRatingUtils;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

public class MarketLimitActivity extends SimpleBaseActivity {

    private static final String TAG = "MarketLimitActivity";

    private RadioButton mRateAllRadio;

    private RadioButton mRateEighteenRadio;

    private RadioButton mRateSevenRadio;

    private RadioButton mRateSixteenRadio;

    private RadioButton mRateThreeRadio;

    private RadioButton mRateTwelveRadio;

    private String mDeviceId;

    /**
     * Option code currently selected. It is "-1" until initData loads the stored status, and
     * onBackPressed treats "-1" as nothing to send.
     */
    private String mOption = "-1";

    /**
     * Last option applied to the radios. updateViews overwrites it with mOption, and a click whose
     * code equals it sends nothing.
     */
    private String mOriginOption = "-1";

    private String mParentId;

    private String mStudentId;

    /**
     * Set by any radio click, including one on the level already applied; a true value stops
     * onBackPressed from resending.
     */
    private boolean mIsClicked = false;

    /**
     * Every row layout reuses the same child ids (radio_btn, market_grade_icon, title, summary),
     * so each lookup goes through the row's own parent view rather than the activity.
     */
    private void initGradeThree() {
        View parent = findViewById(R.id.market_view3);
        mRateThreeRadio = parent.findViewById(R.id.radio_btn);
        mRateThreeRadio.setOnClickListener(v -> {
            // The flag is set before the comparison, so tapping the already applied level still
            // counts as a click for onBackPressed.
            mIsClicked = true;
            mOption = "CN|1|8";
            // Only send market rating if different from last one.
            if (!"CN|1|8".equals(mOriginOption)) {
                // updateViews runs first because it copies mOption into mOriginOption; a second
                // tap on this radio then fails the check and sends nothing.
                updateViews();
                sendMarketRating();
                putMarketRatingToDb();
            }
        });
        ImageView imageView = parent.findViewById(R.id.market_grade_icon);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.market_grade_icon3);
        TextView title = parent.findViewById(android.R.id.title);
        // The title format resource takes the age as its argument, here 3; the other age rows
        // reuse it with 7, 12, 16 and 18.
        title.setText(getResources().getString(R.string.market_grade_restrict_3, 3));
        TextView summary = parent.findViewById(android.R.id.summary);
        summary.setText(R.string.market_grade_restrict_3_summary);
    }

    private void initGradeSeven() {
        View parent = findViewById(R.id.market_view7);
        mRateSevenRadio = parent.findViewById(R.id.radio_btn);
        mRateSevenRadio.setOnClickListener(v -> {
            mIsClicked = true;
            mOption = "CN|2|8";
            // Only send market rating if different from last one.
            if (!"CN|2|8".equals(mOriginOption)) {
                updateViews();
                sendMarketRating();
                putMarketRatingToDb();
            }
        });
        ImageView imageView = parent.findViewById(R.id.market_grade_icon);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.market_grade_icon7);
        TextView title = parent.findViewById(android.R.id.title);
        title.setText(getResources().getString(R.string.market_grade_restrict_3, 7));
        TextView summary = parent.findViewById(android.R.id.summary);
        // The summary format takes the same age argument, so 7 appears in both title and summary.
        summary.setText(getResources().getString(R.string.market_grade_restrict_7_summary, 7));
    }

    private void initGradeTwelve() {
        View parent = findViewById(R.id.market_view12);
        mRateTwelveRadio = parent.findViewById(R.id.radio_btn);
        mRateTwelveRadio.setOnClickListener(v -> {
            mIsClicked = true;
            mOption = "CN|3|8";
            // Only send market rating if different from last one.
            if (!"CN|3|8".equals(mOriginOption)) {
                updateViews();
                sendMarketRating();
                putMarketRatingToDb();
            }
        });
        ImageView imageView = parent.findViewById(R.id.market_grade_icon);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.market_grade_icon12);
        TextView title = parent.findViewById(android.R.id.title);
        title.setText(getResources().getString(R.string.market_grade_restrict_3, 12));
        TextView summary = parent.findViewById(android.R.id.summary);
        summary.setText(getResources().getString(R.string.market_grade_restrict_7_summary, 12));
    }

    private void initGradeSixteen() {
        View parent = findViewById(R.id.market_view16);
        mRateSixteenRadio = parent.findViewById(R.id.radio_btn);
        mRateSixteenRadio.setOnClickListener(v -> {
            mIsClicked = true;
            mOption = "CN|4|8";
            // Only send market rating if different from last one.
            if (!"CN|4|8".equals(mOriginOption)) {
                updateViews();
                sendMarketRating();
                putMarketRatingToDb();
            }
        });
        ImageView imageView = parent.findViewById(R.id.market_grade_icon);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.market_grade_icon16);
        TextView title = parent.findViewById(android.R.id.title);
        title.setText(getResources().getString(R.string.market_grade_restrict_3, 16));
        TextView summary = parent.findViewById(android.R.id.summary);
        summary.setText(getResources().getString(R.string.market_grade_restrict_7_summary, 16));
    }

    private void initGradeEighteen() {
        View parent = findViewById(R.id.market_view18);
        mRateEighteenRadio = parent.findViewById(R.id.radio_btn);
        mRateEighteenRadio.setOnClickListener(v -> {
            mIsClicked = true;
            mOption = "CN|5|8";
            // Only send market rating if different from last one.
            if (!"CN|5|8".equals(mOriginOption)) {
                updateViews();
                sendMarketRating();
                putMarketRatingToDb();
            }
        });
        ImageView imageView = parent.findViewById(R.id.market_grade_icon);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.market_grade_icon18);
        TextView title = parent.findViewById(android.R.id.title);
        title.setText(getResources().getString(R.string.market_grade_restrict_3, 18));
        TextView summary = parent.findViewById(android.R.id.summary);
        summary.setText(getResources().getString(R.string.market_grade_restrict_7_summary, 18));
    }

    /**
     * The allow-all row uses fixed title and summary strings with no age argument, and its code
     * "CN|0|8" unchecks all five age rows.
     */
    private void initGradeAll() {
        View parent = findViewById(R.id.market_view_all);
        mRateAllRadio = parent.findViewById(R.id.radio_btn);
        mRateAllRadio.setOnClickListener(v -> {
            mIsClicked = true;
            mOption = "CN|0|8";
            // Only send market rating if different from last one.
            if (!"CN|0|8".equals(mOriginOption)) {
                updateViews();
                sendMarketRating();
                putMarketRatingToDb();
            }
        });
        ImageView imageView = parent.findViewById(R.id.market_grade_icon);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.market_grade_icon_all);
        TextView title = parent.findViewById(android.R.id.title);
        title.setText(R.string.appcommon_restrict_allow_all);
        TextView summary = parent.findViewById(android.R.id.summary);
        summary.setText(R.string.appcommon_restrict_allow_all_desc);
    }

    /**
     * If no account info is available, the parent and device ids keep their previous values (null
     * on first load). Both option fields are reset to the stored status, so the radios show the
     * saved level rather than any earlier in-memory choice.
     */
    private void initData() {
        mStudentId = SharedPreferencesUtils.getStringValue(this, "my_last_selected_account");
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (accountInfo != null) {
            mParentId = accountInfo.getUserId();
            mDeviceId = accountInfo.getDeviceId();
        }
        mOriginOption = ContentRatingUtils.getMarketRatingStatus();
        mOption = mOriginOption;
    }

    /**
     * Builds a full rating row in which only the market status comes from mOption. The app status
     * is fixed to "1", and every other field is copied from ContentRatingUtils, so the other
     * content ratings are written back unchanged.
     */
    private void putMarketRatingToDb() {
        RatingInfoTable ratingInfo = new RatingInfoTable();
        ratingInfo.setAppRatingStatus("1");
        ratingInfo.setMusicRatingStatus(ContentRatingUtils.getMusicRatingStatus());
        ratingInfo.setHwMarketRatingStatus(mOption);
        ratingInfo.setVideoRatingStatus(ContentRatingUtils.getVideoRatingStatus());
        ratingInfo.setReaderRatingStatus(ContentRatingUtils.getReaderRatingStatus());
        ratingInfo.setIsSupportVideoRating(ContentRatingUtils.getSupportVideoStatus());
        ratingInfo.setIsSupportMusicRating(ContentRatingUtils.getSupportMusicStatus());
        ratingInfo.setIsSupportReaderRating(ContentRatingUtils.getSupportReaderStatus());
        ratingInfo.setIsSupportMarketRating(ContentRatingUtils.getSupportMarketStatus());
        RatingInfoDbHelper.getInstance().insertOrUpdate(ratingInfo);
    }

    /**
     * Sends a switch with install control "1" and content "install", tagged with its own trace id.
     */
    private void sendInstallRating() {
        SwitchStatusInfo switchStatusInfo = new SwitchStatusInfo();
        switchStatusInfo.setInstallControl("1");
        switchStatusInfo.setContent("install");
        switchStatusInfo.initStrategyHead(mStudentId, mParentId, mDeviceId);
        SwitchStatusPdu switchStatusPdu = new SwitchStatusPdu();
        switchStatusPdu.setSwitch(switchStatusInfo);
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "sendInstallRating -> requestGenerateStrategy traceId:" + traceId);
        StrategyRequestClient.getInstance().requestGenerateStrategy(switchStatusPdu, true, traceId);
    }

    private void sendMarketRating() {
        // The install switch is sent first; the market switch follows as a second, separate
        // request with a fresh trace id.
        sendInstallRating();
        SwitchStatusInfo switchStatusInfo = new SwitchStatusInfo();
        switchStatusInfo.setContent("market");
        switchStatusInfo.setMarketControl(mOption);
        switchStatusInfo.initStrategyHead(mStudentId, mParentId, mDeviceId);
        SwitchStatusPdu switchStatusPdu = new SwitchStatusPdu();
        switchStatusPdu.setSwitch(switchStatusInfo);
        Logger.debug(TAG, "generateStrategy -> " + switchStatusPdu.toString());
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "sendMarketRating -> requestGenerateStrategy traceId:" + traceId);
        StrategyRequestClient.getInstance().requestGenerateStrategy(switchStatusPdu, true, traceId);
    }

    /**
     * The radio setters all null-check because updateViews runs from onCreate and onResume and may
     * run before initView has created the radios.
     */
    private void setAllRateChecked(boolean allRateStatus) {
        if (mRateAllRadio != null) {
            mRateAllRadio.setChecked(allRateStatus);
        }
    }

    private void setEighteenRateChecked(boolean eighteenRateStatus) {
        if (mRateEighteenRadio != null) {
            mRateEighteenRadio.setChecked(eighteenRateStatus);
        }
    }

    private void setSevenRateChecked(boolean sevenRateStatus) {
        if (mRateSevenRadio != null) {
            mRateSevenRadio.setChecked(sevenRateStatus);
        }
    }

    private void setSixteenRateChecked(boolean sixteenRateStatus) {
        if (mRateSixteenRadio != null) {
            mRateSixteenRadio.setChecked(sixteenRateStatus);
        }
    }

    private void setThreeRateChecked(boolean threeRateStatus) {
        if (mRateThreeRadio != null) {
            mRateThreeRadio.setChecked(threeRateStatus);
        }
    }

    private void setTwelveRateChecked(boolean twelveRateStatus) {
        if (mRateTwelveRadio != null) {
            mRateTwelveRadio.setChecked(twelveRateStatus);
        }
    }

    /**
     * The six radios are split into two groups of three. For each known code, updateViews passes
     * exactly one true across both helper calls.
     */
    private void updateSixteenToAllChecked(boolean checkedSixteen, boolean checkedEighteen,
            boolean checkedAll) {
        setSixteenRateChecked(checkedSixteen);
        setEighteenRateChecked(checkedEighteen);
        setAllRateChecked(checkedAll);
    }

    private void updateThreeToTwelveChecked(boolean checkedThree, boolean checkedSeven,
            boolean checkedTwelve) {
        setThreeRateChecked(checkedThree);
        setSevenRateChecked(checkedSeven);
        setTwelveRateChecked(checkedTwelve);
    }

    /**
     * Example: mOption "CN|4|8" checks the sixteen row and unchecks the other five. An unknown
     * code such as "-1" is only logged and leaves the radios as they were, but it is still copied
     * into mOriginOption first.
     */
    private void updateViews() {
        mOriginOption = mOption;
        if (mOption.equals("CN|1|8")) {
            updateThreeToTwelveChecked(true, false, false);
            updateSixteenToAllChecked(false, false, false);
        } else if (mOption.equals("CN|2|8")) {
            updateThreeToTwelveChecked(false, true, false);
            updateSixteenToAllChecked(false, false, false);
        } else if (mOption.equals("CN|3|8")) {
            updateThreeToTwelveChecked(false, false, true);
            updateSixteenToAllChecked(false, false, false);
        } else if (mOption.equals("CN|4|8")) {
            updateThreeToTwelveChecked(false, false, false);
            updateSixteenToAllChecked(true, false, false);
        } else if (mOption.equals("CN|5|8")) {
            updateThreeToTwelveChecked(false, false, false);
            updateSixteenToAllChecked(false, true, false);
        } else if (mOption.equals("CN|0|8")) {
            updateThreeToTwelveChecked(false, false, false);
            updateSixteenToAllChecked(false, false, true);
        } else {
            Logger.debug(TAG, "mOption : " + mOption);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_market_rating);
        initGradeThree();
        initGradeSeven();
        initGradeTwelve();
        initGradeSixteen();
        initGradeEighteen();
        initGradeAll();
    }

    /**
     * Resends the stored market level only if one was loaded and the user made no click; any click
     * already sent its own requests.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!mOption.equals("-1") && !mIsClicked) {
            sendMarketRating();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle();
        // initData must come before updateViews so the radios reflect the stored level rather than
        // the "-1" defaults.
        initData();
        updateViews();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume called");
        super.onResume();
        // Reloads the stored level on each resume, so a change saved elsewhere is shown when this
        // screen returns.
        initData();
        updateViews();
    }

    public void setActionBarTitle() {
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.install_restrict_grading_level_title);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
    }
}
