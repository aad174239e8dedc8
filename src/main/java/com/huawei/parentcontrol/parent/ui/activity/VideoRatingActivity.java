/*
 * Lets a parent choose one of three video content ratings for the selected child account and send
 * that choice out. Labels, hints and a description arrive asynchronously as a JSON array. The
 * callback posts a message to mHandler, which shows and fills the rating rows on success or hides
 * them on error. The stored rating is read into mOption and mOriginOption, and updateViews ticks
 * the matching radio button. Clicking a different rating updates the radios, sends a strategy
 * request with the student, parent and device ids, and writes the combined rating state to the
 * local database.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.RatingInfoTable;
import com.huawei.parentcontrol.parent.data.database.helper.RatingInfoDbHelper;
import com.huawei.parentcontrol.parent.datastructure.SwitchStatusInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.SwitchStatusPdu;
import com.huawei.parentcontrol.parent.interfaces.IVideoRatingStrInterface;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.ContentRatingUtils;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;
import com.huawei.parentcontrol.parent.utils.VideoRatingUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video content rating implementation class
 */
public class VideoRatingActivity extends SimpleBaseActivity {
    private static final String TAG = "VideoRatingActivity";

    private static final String EMPTY_STRING = "";

    /**
     * Positions in videoRatingArray: 0 is the child entry, which also carries the overall
     * description, 1 is the teen entry and 2 is the adult entry.
     */
    private static final int INDEX_CHILD = 0;

    private static final int INDEX_TEENS = 1;

    private static final int INDEX_ADULT = 2;

    /**
     * Message codes for mHandler: MSG_UPDATE_STRING fills the rating texts, and MSG_HIDE_STRING
     * hides the whole rating section.
     */
    private static final int MSG_UPDATE_STRING = 1;

    private static final int MSG_HIDE_STRING = 2;

    /**
     * Keys read from each object in videoRatingArray.
     */
    private static final String RATING_LABEL = "ratingLabel";

    private static final String RATING_HINT = "ratingHint";

    private static final String RATING_DESC = "ratingDesc";

    private static final String STRATEGY_SWITCH = "switch";

    private RadioButton mRateChildRadio;

    private RadioButton mRateYouthRadio;

    private RadioButton mRateAdultRadio;

    /**
     * Selected rating as a string. updateViews maps "0", "6" and "18" to the child, youth and
     * adult radios; "-1" is the value before initData runs.
     */
    private String mOption = "-1";

    /**
     * Last applied rating. A radio click sends and stores a new value only when it differs from
     * this one, and updateViews copies mOption into it.
     */
    private String mOriginOption = "-1";

    private String mStudentId;

    private String mParentId;

    private String mDeviceId;

    private RelativeLayout mRatingDescView;

    private TextView videoRatingDesc;

    private TextView sumThree;

    private TextView sumSeven;

    private TextView sumTwelve;

    private TextView titleThree;

    private TextView titleSeven;

    private TextView titleTwelve;

    private View gradeChild;

    private View gradeSeven;

    private View gradeTwelve;

    private View videoHeader;

    private View videoHeaderTwo;

    /**
     * Written by the asynchronous callback and read by the getters. While it is null, every getter
     * returns an empty string.
     */
    private JSONArray videoRatingArray;

    /**
     * Messages posted from the rating callback are handled here, on the thread that created the
     * activity, so view changes happen on that thread rather than in the callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_STRING:
                    updateDisplayString();
                    break;
                case MSG_HIDE_STRING:
                    hideDisplayString();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each getter reads one key from one array entry. A missing index or key throws JSONException,
     * which is logged, and the empty string is returned instead.
     */
    private String getAdultHint() {
        String adultHint = EMPTY_STRING;
        if (null == videoRatingArray) {
            return adultHint;
        }

        try {
            JSONObject adultObj = videoRatingArray.getJSONObject(INDEX_ADULT);
            adultHint = adultObj.getString(RATING_HINT);
        } catch (JSONException e) {
            Logger.error(TAG, "getAdultHint JSONException");
        }

        return adultHint;
    }

    private String getAdultTitle() {
        String adultTitle = EMPTY_STRING;
        if (null == videoRatingArray) {
            return adultTitle;
        }

        try {
            JSONObject adultObj = videoRatingArray.getJSONObject(INDEX_ADULT);
            adultTitle = adultObj.getString(RATING_LABEL);
        } catch (JSONException e) {
            Logger.error(TAG, "getAdultTitle JSONException");
        }

        return adultTitle;
    }

    private String getChildHint() {
        String childHint = EMPTY_STRING;
        if (null == videoRatingArray) {
            return childHint;
        }

        try {
            JSONObject childObj = videoRatingArray.getJSONObject(INDEX_CHILD);
            childHint = childObj.getString(RATING_HINT);
        } catch (JSONException e) {
            Logger.error(TAG, "getChildHint JSONException");
        }

        return childHint;
    }

    private String getChildTitle() {
        String childTitle = EMPTY_STRING;
        if (null == videoRatingArray) {
            Logger.warn(TAG, "getChildTitle() is null");
            return childTitle;
        }

        try {
            JSONObject childObj = videoRatingArray.getJSONObject(INDEX_CHILD);
            childTitle = childObj.getString(RATING_LABEL);
        } catch (JSONException e) {
            Logger.error(TAG, "getChildTitle JSONException");
        }

        return childTitle;
    }

    /**
     * The description is read from the child entry (index 0), not from a separate object.
     */
    private String getRatingDesc() {
        String ratingDesc = EMPTY_STRING;
        if (null == videoRatingArray) {
            return ratingDesc;
        }

        try {
            JSONObject childObj = videoRatingArray.getJSONObject(INDEX_CHILD);
            ratingDesc = childObj.getString(RATING_DESC);
        } catch (JSONException e) {
            Logger.error(TAG, "getRatingDesc JSONException");
        }

        return ratingDesc;
    }

    private String getTeenHint() {
        String teenHint = EMPTY_STRING;
        if (null == videoRatingArray) {
            return teenHint;
        }

        try {
            JSONObject teenObj = videoRatingArray.getJSONObject(INDEX_TEENS);
            teenHint = teenObj.getString(RATING_HINT);
        } catch (JSONException e) {
            Logger.error(TAG, "getTeenHint JSONException");
        }

        return teenHint;
    }

    private String getTeenTitle() {
        String teenTitle = EMPTY_STRING;
        if (null == videoRatingArray) {
            return teenTitle;
        }

        try {
            JSONObject teenObj = videoRatingArray.getJSONObject(INDEX_TEENS);
            teenTitle = teenObj.getString(RATING_LABEL);
        } catch (JSONException e) {
            Logger.error(TAG, "getTeenTitle JSONException");
        }

        return teenTitle;
    }

    /**
     * Starts the asynchronous load. The callback only stores the array and posts a message,
     * leaving all view work to mHandler.
     */
    private void getVideoRatingString() {
        VideoRatingUtils.getVideoRatingArray(new IVideoRatingStrInterface() {
            @Override
            public void onFinish(JSONArray array) {
                // Stored before the message is sent, so updateDisplayString reads the new array.
                videoRatingArray = array;
                Logger.info(TAG, "onFinish called");
                Message msg = Message.obtain(mHandler, MSG_UPDATE_STRING);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError() {
                Logger.info(TAG, "onError called");
                Message msg = Message.obtain(mHandler, MSG_HIDE_STRING);
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Hides all three rating rows, the description block and both headers, so no stale text stays
     * visible when the strings could not be loaded.
     */
    private void hideDisplayString() {
        Logger.info(TAG, "hideDisplayString called");
        gradeChild.setVisibility(View.GONE);
        gradeSeven.setVisibility(View.GONE);
        gradeTwelve.setVisibility(View.GONE);
        mRatingDescView.setVisibility(View.GONE);
        videoHeader.setVisibility(View.GONE);
        videoHeaderTwo.setVisibility(View.GONE);
    }

    /**
     * Reads the child account id from shared preferences and the parent and device ids from the
     * logged-in account. With no account, those two keep their previous values (null at first).
     * Both option fields are set to the stored rating, so no change is pending afterwards.
     */
    private void initData() {
        mStudentId = SharedPreferencesUtils.getStringValue(this, "my_last_selected_account");
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (null != accountInfo) {
            mParentId = accountInfo.getUserId();
            mDeviceId = accountInfo.getDeviceId();
        }
        mOption = ContentRatingUtils.getVideoRatingStatus();
        mOriginOption = mOption;
        Logger.info(TAG, "mOption = " + mOption + ",mOriginOption = " + mOriginOption);
    }

    /**
     * Youth row: a click sets mOption to "6". Only if that differs from the last applied value
     * does it refresh the radios, send the rating and save it. The order matters: updateViews
     * copies mOption into mOriginOption first, so a second click on the same row does nothing.
     */
    private void initGradeSeven() {
        gradeSeven = findViewById(R.id.video_rating_youth);
        mRateYouthRadio = gradeSeven.findViewById(R.id.radio_btn);
        mRateYouthRadio.setOnClickListener(view -> {
            mOption = "6";
            if (!"6".equals(mOriginOption)) {
                Logger.info(TAG, "GradeSeven changed");
                updateViews();
                sendVideoRating();
                putMarketRatingToDb();
            }
        });
        titleSeven = gradeSeven.findViewById(android.R.id.title);
        sumSeven = gradeSeven.findViewById(android.R.id.summary);
    }

    /**
     * Child row, with the same flow as the youth row but the value "0".
     */
    private void initGradeThree() {
        gradeChild = findViewById(R.id.video_rating_child);
        mRateChildRadio = gradeChild.findViewById(R.id.radio_btn);
        mRateChildRadio.setOnClickListener(view -> {
            mOption = "0";
            if (!"0".equals(mOriginOption)) {
                Logger.info(TAG, "GradeThree changed");
                updateViews();
                sendVideoRating();
                putMarketRatingToDb();
            }
        });
        titleThree = gradeChild.findViewById(android.R.id.title);
        sumThree = gradeChild.findViewById(android.R.id.summary);
    }

    /**
     * Adult row, with the same flow but the value "18".
     */
    private void initGradeTwelve() {
        gradeTwelve = findViewById(R.id.video_rating_adult);
        mRateAdultRadio = gradeTwelve.findViewById(R.id.radio_btn);
        mRateAdultRadio.setOnClickListener(view -> {
            mOption = "18";
            if (!"18".equals(mOriginOption)) {
                Logger.info(TAG, "GradeTwelve changed");
                updateViews();
                sendVideoRating();
                putMarketRatingToDb();
            }
        });
        titleTwelve = gradeTwelve.findViewById(android.R.id.title);
        sumTwelve = gradeTwelve.findViewById(android.R.id.summary);
    }

    private void initVideoRatingDesc() {
        mRatingDescView = findViewById(R.id.rl_rating_desc);
        videoRatingDesc = findViewById(R.id.video_rating_desc);
        videoHeader = findViewById(R.id.video_header);
        videoHeaderTwo = findViewById(R.id.video_header2);
    }

    /**
     * Builds a full rating record in which only the video status comes from this screen (mOption).
     * Every other status and support flag is copied from the current ContentRatingUtils values
     * before insertOrUpdate.
     */
    private void putMarketRatingToDb() {
        RatingInfoTable table = new RatingInfoTable();
        table.setAppRatingStatus(ContentRatingUtils.getInstallRatingStatus());
        table.setMusicRatingStatus(ContentRatingUtils.getMusicRatingStatus());
        table.setHwMarketRatingStatus(ContentRatingUtils.getMarketRatingStatus());
        table.setVideoRatingStatus(mOption);
        table.setReaderRatingStatus(ContentRatingUtils.getReaderRatingStatus());
        table.setIsSupportVideoRating(ContentRatingUtils.getSupportVideoStatus());
        table.setIsSupportMusicRating(ContentRatingUtils.getSupportMusicStatus());
        table.setIsSupportReaderRating(ContentRatingUtils.getSupportReaderStatus());
        table.setIsSupportMarketRating(ContentRatingUtils.getSupportMarketStatus());
        RatingInfoDbHelper.getInstance().insertOrUpdate(table);
    }

    /**
     * Wraps the video setting and the three ids read in initData into a switch-status PDU. It then
     * asks the strategy client to generate a strategy, tagging the request with a fresh trace id
     * that is also logged.
     */
    private void sendVideoRating() {
        SwitchStatusInfo info = new SwitchStatusInfo();
        info.setContent("video");
        info.setVideoControl(mOption);
        info.initStrategyHead(mStudentId, mParentId, mDeviceId);

        SwitchStatusPdu pdu = new SwitchStatusPdu();
        pdu.setSwitch(info);

        Logger.debug(TAG, "generateStrategy -> " + pdu.toString());
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "sendMarketRating -> requestGenerateStrategy traceId:" + traceId);
        StrategyRequestClient.getInstance().requestGenerateStrategy(pdu, true, traceId);
    }

    /**
     * Each of these setters does nothing while its radio has not been found yet, so updateViews
     * can run before initView has bound the rows.
     */
    private void setAdultRateChecked(boolean checked) {
        if (mRateAdultRadio == null) {
            return;
        }
        mRateAdultRadio.setChecked(checked);
    }

    private void setChildRateChecked(boolean checked) {
        if (mRateChildRadio == null) {
            return;
        }
        mRateChildRadio.setChecked(checked);
    }

    private void setYouthRateChecked(boolean checked) {
        if (mRateYouthRadio == null) {
            return;
        }
        mRateYouthRadio.setChecked(checked);
    }

    /**
     * Shows the rows that hideDisplayString may have hidden, then fills each title, hint and the
     * description from videoRatingArray. Any missing entry shows as an empty string.
     */
    private void updateDisplayString() {
        gradeChild.setVisibility(View.VISIBLE);
        gradeSeven.setVisibility(View.VISIBLE);
        gradeTwelve.setVisibility(View.VISIBLE);
        mRatingDescView.setVisibility(View.VISIBLE);
        videoHeader.setVisibility(View.VISIBLE);
        videoHeaderTwo.setVisibility(View.VISIBLE);

        titleThree.setText(getChildTitle());
        sumThree.setText(getChildHint());
        titleSeven.setText(getTeenTitle());
        sumSeven.setText(getTeenHint());
        titleTwelve.setText(getAdultTitle());
        sumTwelve.setText(getAdultHint());
        videoRatingDesc.setText(getRatingDesc());
        Logger.info(TAG, "updateDisplayString called");
    }

    private void updateVideoRatingChecked(boolean childChecked, boolean youthChecked, boolean adultChecked) {
        setChildRateChecked(childChecked);
        setYouthRateChecked(youthChecked);
        setAdultRateChecked(adultChecked);
    }

    /**
     * Marks the current value as applied, then ticks exactly one radio for "0", "6" or "18". Any
     * other value, such as the initial "-1", is only logged and the radios stay as they are.
     */
    private void updateViews() {
        mOriginOption = mOption;
        if (mOption.equals("0")) {
            updateVideoRatingChecked(true, false, false);
        } else if (mOption.equals("6")) {
            updateVideoRatingChecked(false, true, false);
        } else if (mOption.equals("18")) {
            updateVideoRatingChecked(false, false, true);
        } else {
            Logger.debug(TAG, "mOption : " + mOption);
        }
    }

    /**
     * Init the activity view.
     */
    @Override
    public void initView() {
        // Every view used by updateDisplayString and hideDisplayString is found here. Those
        // methods use the fields directly, so this must finish before any handler message is
        // handled.
        setContentView(R.layout.activity_video_rating);
        initVideoRatingDesc();
        initGradeThree();
        initGradeSeven();
        initGradeTwelve();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate called");
        super.onCreate(savedInstanceState);
        setActionBarTitle();
        // Loads the stored rating and ticks its radio when the activity is first created.
        initData();
        updateViews();
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume called");
        super.onResume();
        // Re-fetches the strings and re-reads the stored rating on every resume, so a rating
        // stored while the screen was away is shown again.
        getVideoRatingString();
        initData();
        updateViews();
    }

    /**
     * set the title of actionbar
     */
    public void setActionBarTitle() {
        final ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setTitle(R.string.content_restrict_movie_title);
            // The mask limits the change to the home-as-up flag, so the other display options keep
            // their current state.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
    }
}
