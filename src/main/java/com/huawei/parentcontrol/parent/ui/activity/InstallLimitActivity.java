/*
 * Lets the parent choose how the selected child may install apps: no limit, all installs
 * restricted, or by market age rating. Two modes exist, picked by isSupportNewRating. The new mode
 * stores options "0", "1" or "2" in the rating table and sends each choice as an install control.
 * The legacy mode stores "off" or "on" in the switch table and sends only when the choice differs
 * from the last loaded or sent value. On both create and resume, initData reloads the account ids
 * and mOption, and updateRatingView redraws the radio buttons. In legacy mode it can also query
 * the server for the "switch" strategy, whose callback rewrites mOption.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.RatingInfoTable;
import com.huawei.parentcontrol.parent.data.SwitchInfoTable;
import com.huawei.parentcontrol.parent.data.database.helper.RatingInfoDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.SwitchInfoDbHelper;
import com.huawei.parentcontrol.parent.datastructure.StrategyInfo;
import com.huawei.parentcontrol.parent.datastructure.SwitchStatusInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.SwitchStatusPdu;
import com.huawei.parentcontrol.parent.helper.StrategyLoadHelper;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStrategy;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.utils.ContentRatingUtils;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.List;

/**
 * 应用安装限制
 *
 */
public class InstallLimitActivity extends SimpleBaseActivity {
    private static final String TAG = "InstallLimitActivity";

    // 表里对应content字段不用改
    private static final String SWITCH_TYPE = "content";

    /**
     * This strategy type is used for the load-cache lookup, for the server query, and to pick
     * matching entries from the query result.
     */
    private static final String STRATEGY_SWITCH = "switch";

    private static final String CONTENT_SWITCH = "content_switch";

    private RadioButton mNoLimitRadio;

    private RadioButton mAllLimitRadio;

    private RadioButton mAgeRadio;

    private String mParentId;

    private String mStudentId;

    private String mDeviceId;

    /**
     * The current choice is shared by the click handlers, the view updaters and the server
     * callback. Any value other than "off" in legacy mode, or other than "0"/"1" in new mode,
     * shows as all restricted, so "default" checks the all-limit radio.
     */
    private String mOption = "default";

    /**
     * Value read at load time and updated after each send, used by reportSwitchInfo to skip
     * sending when nothing changed.
     */
    private String mOriginOption = "default";

    /**
     * Cached load state for the child's "switch" strategy; only 0 makes requestSwitchInfo skip the
     * server query.
     */
    private int mStrategyLoad = -1;

    private View mSelectAgeView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_install_limit);
        initNoLimit();
        initAllLimit();
        initAge();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReporterUtils.report(294);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReporterUtils.report(293);
        initData();
        updateRatingView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up statuses changed elsewhere, such as a rating chosen
        // in MarketLimitActivity, after returning.
        initData();
        updateRatingView();
    }

    private void initData() {
        // The child is the account last selected and saved in shared preferences.
        mStudentId = SharedPreferencesUtils.getStringValue(this, "my_last_selected_account");
        AccountInfo info = AccountLoginClient.getInstance().getAccountInfo();
        // Without account info, mParentId and mDeviceId keep their earlier values, which are null
        // on the first load.
        if (info != null) {
            mParentId = info.getUserId();
            mDeviceId = info.getDeviceId();
        }
        mStrategyLoad = StrategyRequestClient.getInstance().getStrategyLoadCache(mStudentId, STRATEGY_SWITCH);
        if (isSupportNewRating()) {
            mOption = ContentRatingUtils.getInstallRatingStatus();
        } else {
            mOption = SwitchInfoDbHelper.getInstance().getSwitchInfo(mParentId, mStudentId, SWITCH_TYPE);
        }
        // This snapshot is what reportSwitchInfo compares against to detect a change.
        mOriginOption = mOption;
    }

    private void initNoLimit() {
        View layout = findViewById(R.id.no_limit);
        mNoLimitRadio = (RadioButton) layout.findViewById(R.id.radio_btn);
        // In new mode every click stores and sends, even when the option is unchanged. Only the
        // legacy branch goes through reportSwitchInfo, which skips unchanged choices.
        mNoLimitRadio.setOnClickListener(view -> {
            if (isSupportNewRating()) {
                mOption = "0";
                updateNewVersionRatingViews();
                sendInstallRating();
            } else {
                mOption = "off";
                ReporterUtils.report(184);
                updateViews();
                reportSwitchInfo();
            }
        });
        ((TextView) layout.findViewById(android.R.id.title)).setText(R.string.install_restrict_no_limit_title);
        ((TextView) layout.findViewById(android.R.id.summary)).setText(R.string.install_restrict_no_limit_summary);
    }

    private void initAllLimit() {
        View layout = findViewById(R.id.all_limit);
        mAllLimitRadio = (RadioButton) layout.findViewById(R.id.radio_btn);
        mAllLimitRadio.setOnClickListener(view -> {
            if (isSupportNewRating()) {
                mOption = "2";
                updateNewVersionRatingViews();
                sendInstallRating();
            } else {
                mOption = "on";
                ReporterUtils.report(183);
                updateViews();
                reportSwitchInfo();
            }
        });
        ((TextView) layout.findViewById(android.R.id.title)).setText(R.string.install_restrict_all_title);
        ((TextView) layout.findViewById(android.R.id.summary)).setText(R.string.install_restrict_all_summary);
    }

    private void initAge() {
        View ageLimit = findViewById(R.id.age_limit);
        View listHeader = findViewById(R.id.market_list_header);
        mAgeRadio = (RadioButton) ageLimit.findViewById(R.id.radio_btn);
        mSelectAgeView = findViewById(R.id.age_select);
        // The age row appears only when both the new rating mode and market rating are supported.
        // When hidden, mAgeRadio is still assigned, so setAgeLimitChecked works on it, but no
        // listeners are attached.
        if (!isSupportNewRating() || !ContentRatingUtils.isSupportMarketRating()) {
            ageLimit.setVisibility(View.GONE);
            mSelectAgeView.setVisibility(View.GONE);
            listHeader.setVisibility(View.GONE);
            return;
        }
        listHeader.setVisibility(View.VISIBLE);
        ageLimit.setVisibility(View.VISIBLE);
        mSelectAgeView.setVisibility(View.VISIBLE);
        // The level row and the age radio behave the same. The rating is sent only once a market
        // rating exists (status not "-1"), and MarketLimitActivity always opens so a level can be
        // picked there.
        mSelectAgeView.setOnClickListener(view -> {
            mOption = "1";
            updateNewVersionRatingViews();
            if (!"-1".equals(ContentRatingUtils.getMarketRatingStatus())) {
                sendInstallRating();
            }
            launchHwMarket();
        });
        mAgeRadio.setOnClickListener(view -> {
            mOption = "1";
            updateNewVersionRatingViews();
            if (!"-1".equals(ContentRatingUtils.getMarketRatingStatus())) {
                sendInstallRating();
            }
            launchHwMarket();
        });
        ((TextView) ageLimit.findViewById(android.R.id.title)).setText(R.string.install_restrict_grading_title);
        ((TextView) ageLimit.findViewById(android.R.id.summary)).setText(R.string.install_restrict_grading_summary);
        ((TextView) mSelectAgeView.findViewById(android.R.id.title)).setText(R.string.install_restrict_grading_level_title);
    }

    private void updateRatingView() {
        if (isSupportNewRating()) {
            // New mode reads everything locally. Legacy mode draws the current option at once and
            // may redraw when the server answers.
            updateNewVersionRatingViews();
        } else {
            requestSwitchInfo();
            updateViews();
        }
    }

    private void updateSelectionView(boolean isAllLimitChecked, boolean isNoLimitChecked) {
        setAllLimitChecked(isAllLimitChecked);
        setNoLimitChecked(isNoLimitChecked);
    }

    /**
     * The three radios act as one group, and each call sets exactly the checked states given.
     */
    private void updateNewVersionSelectionView(boolean isAllLimitChecked,
                                               boolean isNoLimitChecked,
                                               boolean isAgeLimitChecked) {
        setAllLimitChecked(isAllLimitChecked);
        setNoLimitChecked(isNoLimitChecked);
        setAgeLimitChecked(isAgeLimitChecked);
    }

    private void updateViews() {
        // 不允许安装只可以选“不限制”或者"允许安装"
        if ("off".equals(mOption)) {
            updateSelectionView(false, true);
        } else {
            updateSelectionView(true, false);
        }
    }

    /**
     * 更新新版本的游戏、软件审核等级所对应的界面显示。
     */
    private void updateNewVersionRatingViews() {
        // This runs for plain display as well as after clicks, so each load also rewrites the
        // rating row. Example: with mOption "1" and a market status of "-1", the age radio is
        // checked but no row is written.
        if ("0".equals(mOption)) {
            updateNewVersionSelectionView(false, true, false);
            putInstallRatingToDb("-1");
        } else if ("1".equals(mOption)) {
            updateNewVersionSelectionView(false, false, true);
            if (!"-1".equals(ContentRatingUtils.getMarketRatingStatus())) {
                putInstallRatingToDb(ContentRatingUtils.getMarketRatingStatus());
            }
        } else {
            updateNewVersionSelectionView(true, false, false);
            putInstallRatingToDb("-1");
        }
    }

    private void sendInstallRating() {
        // The new mode sends mOption as the install control with content "install"; the legacy
        // path instead sends mOption as the content itself.
        SwitchStatusInfo info = new SwitchStatusInfo();
        info.setContent("install");
        info.setInstallControl(mOption);
        info.initStrategyHead(mStudentId, mParentId, mDeviceId);
        SwitchStatusPdu pdu = new SwitchStatusPdu();
        pdu.setSwitch(info);
        Logger.debug(TAG, "generateStrategy -> " + pdu.toString());
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "sendInstallRating -> requestGenerateStrategy traceId:" + traceId);
        StrategyRequestClient.getInstance().requestGenerateStrategy(pdu, true, traceId);
    }

    /**
     * The null checks let these setters be called even if the radios were not bound.
     */
    private void setAgeLimitChecked(boolean isChecked) {
        if (mAgeRadio != null) {
            mAgeRadio.setChecked(isChecked);
        }
    }

    private void setAllLimitChecked(boolean isChecked) {
        if (mAllLimitRadio != null) {
            mAllLimitRadio.setChecked(isChecked);
        }
    }

    private void setNoLimitChecked(boolean isChecked) {
        if (mNoLimitRadio != null) {
            mNoLimitRadio.setChecked(isChecked);
        }
    }

    /**
     * Handles the legacy "switch" query. Every outcome ends in updateViews, so the radios show
     * mOption even on error, on a null list, or when no "switch" entry is present.
     */
    private IOnGetStrategy mOnGetSwitchInfo = new IOnGetStrategy() {
        @Override
        public void onResponse(List<StrategyInfo> strategyInfos, String studentId) {
            if (strategyInfos == null) {
                Logger.warn(TAG, "onResponse -> null infos");
                updateViews();
                return;
            }
            // Applying the strategy writes it locally, and mOption is then re-read from the switch
            // table instead of from the response.
            StrategyLoadHelper strategyHelper = new StrategyLoadHelper(mParentId, mStudentId, InstallLimitActivity.this);
            // 解析查询结果
            for (StrategyInfo item : strategyInfos) {
                // Only the first "switch" entry is applied, and the switch it stored becomes the option.
                if (STRATEGY_SWITCH.equals(item.getStrategyType())) {
                    strategyHelper.applyStrategy(item);
                    mOption = SwitchInfoDbHelper.getInstance().getSwitchInfo(mParentId, mStudentId, SWITCH_TYPE);
                    break;
                }
            }
            updateViews();
        }

        @Override
        public void onError(int error, String studentId) {
            Logger.error(TAG, "mOnGetSwitchInfo -> error : " + error);
            updateViews();
        }
    };

    private void requestSwitchInfo() {
        Logger.debug(TAG, "requestStrategy -> strategy state:" + mStrategyLoad);
        // A cached state of 0 means the strategy is already local. Any other value, including the
        // initial -1, goes to the server.
        if (mStrategyLoad == 0) {
            Logger.debug(TAG, "requestStrategy -> from local");
            return;
        }
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "requestSwitchInfo -> requestQueryStrategy traceId:" + traceId);
        StrategyRequestClient.getInstance().requestQueryStrategy(mStudentId, STRATEGY_SWITCH, traceId, mOnGetSwitchInfo);
    }

    private boolean isSupportNewRating() {
        // Any market support status other than "-1" selects the new mode. It is re-read on each
        // call, so the mode follows the current status.
        if (!ContentRatingUtils.getSupportMarketStatus().equals("-1")) {
            Logger.info(TAG, "isSupportNewRating -> true");
            return true;
        }
        return false;
    }

    private void launchHwMarket() {
        startActivity(new Intent(this, MarketLimitActivity.class));
    }

    private void putInstallRatingToDb(String hwMarketRatingCode) {
        // The row is filled with the current music, video and reader statuses and support flags,
        // so writing the install rating carries them along unchanged.
        RatingInfoTable ratingInfoTable = setCommonRatingParas();
        ratingInfoTable.setAppRatingStatus(mOption);
        ratingInfoTable.setHwMarketRatingStatus(hwMarketRatingCode);
        RatingInfoDbHelper.getInstance().insertOrUpdate(ratingInfoTable);
    }

    private RatingInfoTable setCommonRatingParas() {
        RatingInfoTable table = new RatingInfoTable();
        table.setMusicRatingStatus(ContentRatingUtils.getMusicRatingStatus());
        table.setVideoRatingStatus(ContentRatingUtils.getVideoRatingStatus());
        table.setReaderRatingStatus(ContentRatingUtils.getReaderRatingStatus());
        table.setIsSupportVideoRating(ContentRatingUtils.getSupportVideoStatus());
        table.setIsSupportMusicRating(ContentRatingUtils.getSupportMusicStatus());
        table.setIsSupportReaderRating(ContentRatingUtils.getSupportReaderStatus());
        table.setIsSupportMarketRating(ContentRatingUtils.getSupportMarketStatus());
        return table;
    }

    private void reportSwitchInfo() {
        // No database write and no request when the choice matches the value last loaded or sent.
        if (mOriginOption.equals(mOption)) {
            Logger.debug(TAG, "generateStrategy -> no change");
            return;
        }
        // The local row is written before the request is sent, and mOriginOption is updated last.
        // Example: loaded "on", tap no limit, "off" is stored and sent; tap it again and nothing
        // happens.
        SwitchInfoDbHelper.getInstance().insertOrUpdate(
                new SwitchInfoTable(mParentId, mStudentId, mDeviceId, SWITCH_TYPE, mOption));
        SwitchStatusInfo info = new SwitchStatusInfo();
        info.setContent(mOption);
        info.initStrategyHead(mStudentId, mParentId, mDeviceId);
        SwitchStatusPdu pdu = new SwitchStatusPdu();
        pdu.setSwitch(info);
        Logger.debug(TAG, "generateStrategy -> " + pdu.toString());
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "reportSwitchInfo -> requestGenerateStrategy traceId:" + traceId);
        StrategyRequestClient.getInstance().requestGenerateStrategy(pdu, true, traceId);
        mOriginOption = mOption;
    }
}
