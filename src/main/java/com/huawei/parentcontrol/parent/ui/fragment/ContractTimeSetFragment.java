/*
 * Drives the second step of the contract guide, where the parent sets daily usage-time rules for a
 * child. When the view is created, it takes over header views and step buttons that live in the
 * host activity, builds the rule list, and reads the student id, parent id and cached strategy
 * state. On each resume it either loads rules straight from the database or first queries the
 * availableDuration strategy from the server and applies it; the rules are then read on a pool
 * thread. A null or empty result is replaced by two default rules that are also written to the
 * database, and the two buttons record whether time was set before advancing the guide.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.DailyTimeRuleDbHelper;
import com.huawei.parentcontrol.parent.datastructure.StrategyInfo;
import com.huawei.parentcontrol.parent.helper.StrategyLoadHelper;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStrategy;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.ui.activity.ContractGuideActivity;
import com.huawei.parentcontrol.parent.ui.adapter.GuideRuleTimeAapter;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次设置契约第二步
 *
 */
public class ContractTimeSetFragment extends Fragment {
    /**
     * Strategy type used three ways: as the cache key in initData, as the type requested from the
     * server, and to pick the matching entry out of the response.
     */
    private static final String AVAILABEL_DURATION = "availableDuration";

    // 默认规则, workday表示工作日，weekend表示休息日
    private static final String[] DEFAULT_RULES_1 = { "workday", "1,2,3,4,5", "120", "" };
    /**
     * Each default array holds name, repeat days, total time and a fourth field that
     * restoreDefaultRule never reads. The two defaults are workday on days 1 to 5 and weekend on
     * days 6 and 7, each with a total of 120.
     */
    private static final String[] DEFAULT_RULES_2 = { "weekend", "6,7", "120", "" };

    private static final int FIELD_NAME_INDEX = 0;
    private static final int FIELD_DAY_INDEX = 1;
    private static final int FIELD_TOTAL_TIME_INDEX = 2;

    private static final String TAG = "ContractTimeSetFragment";

    private String mStudentId;

    private RecyclerView mRecycleRule;

    private String mParentId;

    GuideRuleTimeAapter mAdapter;

    private ImageView mStepIcon;

    private TextView mStepTitle;

    private HwButton mPreTv;

    private HwButton mNextTv;

    /**
     * Stays -1 until initData replaces it with the cached load state; requestStrategy skips the
     * server only when this is 0.
     */
    private int mStrategyLoad = -1;

    /**
     * Every path through this callback, including a null list and an error, ends in loadData, so
     * the rule list is refreshed from the database whether or not the server answered.
     */
    private IOnGetStrategy mOnGetStrategy = new IOnGetStrategy() {
        @Override
        public void onResponse(List<StrategyInfo> strategyInfo, String studentId) {
            if (strategyInfo == null) {
                Logger.debug(TAG, "onResponse -> null info");
                loadData();
                return;
            }

            StrategyLoadHelper strategyLoadHelper = new StrategyLoadHelper(mParentId, mStudentId, getActivity());
            // Only the first entry whose type is availableDuration is applied; the break ignores
            // later matches. applyStrategy returns before loadData starts the database read.
            for (StrategyInfo info : strategyInfo) {
                if (AVAILABEL_DURATION.equals(info.getStrategyType())) {
                    strategyLoadHelper.applyStrategy(info);
                    break;
                }
            }
            loadData();
        }

        @Override
        public void onError(int errCode, String studentId) {
            Logger.warn(TAG, "requestStrategy -> error:" + errCode);
            loadData();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            switch (view.getId()) {
                // The not-set button deletes this student's stored rules and clears the time-set
                // flag, while the confirm button below only sets the flag. Both then advance the
                // guide with the same handleNextNew arguments, which happens only when the host is
                // a ContractGuideActivity.
                case R.id.step_left:
                    notSet();
                    FragmentActivity activity = getActivity();
                    CommonUtils.setContractTimeSetFlag(activity, mStudentId, false);
                    if (activity instanceof ContractGuideActivity) {
                        ((ContractGuideActivity) activity).handleNextNew(0,
                                false, true, false);
                    }
                    break;
                case R.id.step_right:
                    FragmentActivity activity1 = getActivity();
                    CommonUtils.setContractTimeSetFlag(activity1, mStudentId, true);
                    if (activity1 instanceof ContractGuideActivity) {
                        ((ContractGuideActivity) activity1).handleNextNew(0,
                                false, true, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if(layoutInflater == null) {
            return null;
        }
        return layoutInflater.inflate(R.layout.guide_step2, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // These views are looked up in the host activity, not in the inflated guide_step2 layout,
        // so this step needs the activity layout to contain them and getActivity() to be non-null.
        mStepIcon = getActivity().findViewById(R.id.ic_guide);
        mStepTitle = getActivity().findViewById(R.id.tv_title_step);
        mStepIcon.setBackground(getActivity().getDrawable(R.drawable.ic_length_of_use));
        mStepTitle.setText(R.string.main_setting_time_title);
        mPreTv = getActivity().findViewById(R.id.step_left);
        mNextTv = getActivity().findViewById(R.id.step_right);
        mNextTv.setText(R.string.btn_confirm);
        mPreTv.setVisibility(View.VISIBLE);
        mNextTv.setVisibility(View.VISIBLE);
        mNextTv.setOnClickListener(onClickListener);
        mPreTv.setOnClickListener(onClickListener);
        // The adapter and ids must exist before onResume calls requestStrategy, which reads
        // mStudentId and ends up filling mAdapter.
        initTimeRuleList();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The header and left button belong to the host activity, so they are reapplied on each
        // resume; the null checks cover the case where onCreateView returned no view and
        // onViewCreated never stored them.
        if (mStepIcon != null) {
            mStepIcon.setBackground(getActivity().getDrawable(R.drawable.ic_length_of_use));
        }

        if (mStepTitle != null) {
            mStepTitle.setText(R.string.main_setting_time_title);
        }

        if (mPreTv != null) {
            mPreTv.setText(R.string.not_set_temp);
        }
        // Runs on every resume, so coming back to this step fetches or reloads the rules again.
        requestStrategy();
    }

    private void initData() {
        // The selected child comes from shared preferences, not from fragment arguments, and the
        // id is passed on to the database and strategy calls without a check.
        mStudentId = SharedPreferencesUtils.getStringValue(getActivity(), "my_last_selected_account");

        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (accountInfo != null) {
            mParentId = accountInfo.getUserId();
        }

        mStrategyLoad = StrategyRequestClient.getInstance().getStrategyLoadCache(mStudentId, AVAILABEL_DURATION);
    }

    private void initTimeRuleList() {
        mRecycleRule = getActivity().findViewById(R.id.gd_rule_list);
        mRecycleRule.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new GuideRuleTimeAapter();
        mAdapter.setFromGuide(true);
        mRecycleRule.setAdapter(mAdapter);
    }

    /**
     * 加载数据库中的时间规则
     */
    private void loadData() {
        // The database read runs on a pool thread, and its result goes to a
        // DailyTimeRuleLoadListener that holds this fragment.
        MyThreadPool.getInstance().submit(
                () -> DailyTimeRuleDbHelper.getInstance().getRuleTime(mParentId, mStudentId),
                new DailyTimeRuleLoadListener(this));
    }

    /**
     * 未设置规则
     * 1：从数据库中移除该规则
     */
    private void notSet() {
        Logger.debug(TAG, "notSet");
        // Deletes by student uid only, without the parent id that loadData and the inserts use.
        DailyTimeRuleDbHelper.getInstance().deleteRuleTimeByStudentUid(mStudentId);
    }

    // 恢复本地时间规则配置
    private void restoreDefaultRule() {
        Logger.debug(TAG, "restoreDefaultRule");
        List<DailyTimeRule> rulesData = null;
        DailyTimeRule dailyTimeRule = null;
        DailyTimeRule dailyTimeRule2 = null;
        // If a parse throws, that rule and any rule after it stay null and are left out of the
        // list shown below.
        try {
            dailyTimeRule = new DailyTimeRule(DEFAULT_RULES_1[FIELD_NAME_INDEX],
                Integer.parseInt(DEFAULT_RULES_1[FIELD_TOTAL_TIME_INDEX]),
                DEFAULT_RULES_1[FIELD_DAY_INDEX]);
            dailyTimeRule2 = new DailyTimeRule(DEFAULT_RULES_2[FIELD_NAME_INDEX],
                Integer.parseInt(DEFAULT_RULES_2[FIELD_TOTAL_TIME_INDEX]),
                DEFAULT_RULES_2[FIELD_DAY_INDEX]);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "restoreDefaultRule --> NumberFormatException");
        }
        rulesData = new ArrayList<>();
        if (dailyTimeRule != null) {
            rulesData.add(dailyTimeRule);
        }
        if (dailyTimeRule2 != null) {
            rulesData.add(dailyTimeRule2);
        }
        // The adapter gets the defaults before the database inserts, which then run on the calling
        // thread.
        mAdapter.setData(rulesData);
        DailyTimeRuleDbHelper instance = DailyTimeRuleDbHelper.getInstance();
        instance.insertRuleTime(dailyTimeRule, mParentId, mStudentId);
        instance.insertRuleTime(dailyTimeRule2, mParentId, mStudentId);
    }

    private void requestStrategy() {
        Logger.debug(TAG, "requestStrategy -> strategy state:" + mStrategyLoad);
        // Cache state 0 means no server query is made. Any other value, including the initial -1,
        // sends requestQueryStrategy with a fresh trace id.
        if (mStrategyLoad == 0) {
            loadData();
        } else {
            String traceId = TraceIdUtil.getTraceId();
            Logger.info(TAG, "requestStrategy -> requestQueryStrategy traceId:" + traceId);
            StrategyRequestClient.getInstance().requestQueryStrategy(mStudentId, AVAILABEL_DURATION, traceId, mOnGetStrategy);
        }
    }

    /**
     * Used when the database holds no rules: it fills the list with defaults, stores them, and
     * makes the list visible.
     */
    final void showDefaultList() {
        restoreDefaultRule();
        showList();
    }

    final void showList() {
        mRecycleRule.setVisibility(View.VISIBLE);
    }

    /**
     * Carries a database result back to the fragment, keeping a strong reference to it and an
     * untyped list that is handed straight to the adapter.
     */
    static class ListUpdateRunnable implements Runnable {
        final ContractTimeSetFragment fragment;

        final List result;

        ListUpdateRunnable(ContractTimeSetFragment fragment, List result) {
            this.fragment = fragment;
            this.result = result;
        }

        @Override
        public void run() {
            // Data is set first even when empty. For a null or empty result, showDefaultList then
            // replaces it, so a student with no stored rules ends up with workday and weekend rows
            // of 120 each.
            fragment.mAdapter.setData(result);
            if(result == null || result.isEmpty()) {
                fragment.showDefaultList();
            } else {
                fragment.showList();
            }
        }
    }
}
