/*
 * Shows the child's daily available-time rules from the local database and lets the parent open
 * the detail page to add one. On every resume, generateStrategy first compares the rules now in
 * the database with the snapshot in mRules. If they differ, it sends a generate-strategy request
 * built from all rules. requestStrategy then either goes straight to loadData, when the cached
 * load state is 0, or queries the server for the availableDuration strategy and applies it locally
 * before loadData. loadData reads the rules on a pool thread and updates the list and add button
 * on the UI thread.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.DailyTimeRuleDbHelper;
import com.huawei.parentcontrol.parent.datastructure.AvailableDurationsInfo;
import com.huawei.parentcontrol.parent.datastructure.StrategyInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.AvailableDurationsPdu;
import com.huawei.parentcontrol.parent.helper.StrategyLoadHelper;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStrategy;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.ui.adapter.RuleTimeAdapter;
import com.huawei.parentcontrol.parent.ui.view.recycler.CustomDividerItemDecoration;
import com.huawei.parentcontrol.parent.utils.ContractUtils;
import com.huawei.parentcontrol.parent.utils.GlobalLock;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可用时长页面
 *
 */
public class RuleTimeActivity extends SimpleBaseActivity implements View.OnClickListener {
    private static final String TAG = "RuleTimeActivity";

    /**
     * Strategy type key used for the cached load state, the global lock, the server query and
     * matching the returned StrategyInfo entries.
     */
    private static final String AVAILABEL_DURATION = "availableDuration";

    private static final int DEFAULT_CHILD_TOTALTIME_HOUR = 2;

    private RecyclerView mRecycleRule;

    private RuleTimeAdapter mAdapter;

    private TextView mTips;

    private TextView mAddBtn;

    private String mStudentId;

    private String mParentId;

    private String mDeviceId;

    /**
     * Rules as last seen by this screen; generateStrategy sends a request only when the database
     * copy differs from this snapshot.
     */
    private List<DailyTimeRule> mRules;

    /**
     * Starts true and is set true again at the start of each loadData, so the add button stays
     * disabled until a load posts its result.
     */
    private boolean isLoadingData = true;

    /**
     * Cached strategy load state for the student; -1 until initData reads it, and only 0 lets
     * requestStrategy skip the server query.
     */
    private int mStrategyLoad = -1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_rule_time);

        mTips = findViewById(R.id.tv_rule_tips);
        mTips.setText(getString(R.string.new_available_time_tips_2));

        mRecycleRule = findViewById(R.id.rv_rule_list);
        mRecycleRule.setLayoutManager(new LinearLayoutManager(this));
        mRecycleRule.addItemDecoration(new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mAdapter = new RuleTimeAdapter();
        mRecycleRule.setAdapter(mAdapter);

        mAddBtn = findViewById(R.id.tv_rule_add);
        mAddBtn.setBackgroundResource(R.drawable.card_style);
        mAddBtn.setOnClickListener(this);

        mAdapter.setOnCountChangedListener(new RuleTimeCountListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the IDs and the rule snapshot before onResume uses them; the first resume then
        // usually finds no change unless the database was edited in between.
        initData();
        ReporterUtils.report(this, 135);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Local edits are compared and sent first; the query that follows may then apply the
        // server copy through StrategyLoadHelper.
        generateStrategy();
        requestStrategy();
    }

    private void initData() {
        mStudentId = SharedPreferencesUtils.getStringValue(this, "my_last_selected_account");
        AccountInfo info = AccountLoginClient.getInstance().getAccountInfo();
        // Without account info the parent and device IDs stay null and are passed that way to the
        // database query and the strategy head.
        if (info != null) {
            mParentId = info.getUserId();
            mDeviceId = info.getDeviceId();
        }

        mStrategyLoad = StrategyRequestClient.getInstance().getStrategyLoadCache(mStudentId, AVAILABEL_DURATION);
        mRules = DailyTimeRuleDbHelper.getInstance().getRuleTime(mParentId, mStudentId);

        Logger.debug(TAG, "initData -> mStrategyLoad: " + mStrategyLoad);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            Logger.error(TAG, "onClick -> view is null");
            return;
        }
        // Compares view IDs, so only the add button triggers an action.
        if (v.getId() == mAddBtn.getId()) {
            onAddBtnClick();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReporterUtils.report(229);
    }

    private void onAddBtnClick() {
        Intent intent = new Intent(this, RuleTimeDetailActivity.class);
        // isModify false makes RuleTimeDetailActivity build the add fragment; the default rule is
        // prefilled with the work-day name and a total time of 120.
        DailyTimeRule rule = DailyTimeRule.getDefaultRule();
        rule.setRuleName(getString(R.string.work_day));
        rule.setTotalTime(120);
        intent.putExtra("isModify", false);
        intent.putExtra("mRule", rule);
        intent.putExtra("isFromGuide", false);
        startActivity(intent);
        ReporterUtils.report(this, 140);
    }

    private void generateStrategy() {
        List<DailyTimeRule> rules;
        // Reads under the lock shared by this strategy type, so the read does not interleave with
        // other code holding the same lock.
        synchronized (GlobalLock.getLock(AVAILABEL_DURATION)) {
            rules = DailyTimeRuleDbHelper.getInstance().getRuleTime(mParentId, mStudentId);
        }

        // 比较规则数据，检查是否是更新
        if (!isRuleChange(rules)) {
            Logger.debug(TAG, "generateStrategy -> no change");
            return;
        }

        // Marks the student's config as modified and takes the new snapshot, so a later resume
        // with the same rules sends nothing.
        ContractUtils.setModifiedConfig(mStudentId, true);
        mRules = rules;

        AvailableDurationsInfo info = new AvailableDurationsInfo();
        info.initStrategyHead(mStudentId, mParentId, mDeviceId);
        ArrayList<AvailableDurationsInfo.Duration> durations = new ArrayList<>();
        // One Duration per rule, in the order the database returned them.
        for (DailyTimeRule rule : rules) {
            durations.add(new AvailableDurationsInfo.Duration(rule));
        }
        info.setDurations(durations);

        AvailableDurationsPdu pdu = new AvailableDurationsPdu();
        pdu.setAvailableDurations(info);
        Logger.debug(TAG, "generateStrategy -> " + pdu);
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "generateStrategy -> requestGenerateStrategy traceId:" + traceId);

        // 生效内容修改，重新生成生效可用时长消息
        StrategyRequestClient.getInstance().requestGenerateStrategy(pdu, true, traceId);
    }

    /**
     * A null snapshot or a different size counts as a change; otherwise each new rule must equal
     * some snapshot rule, so order is ignored. Example: snapshot [A, B] and new [B, A] give false,
     * while new [A, C] gives true because C is not in the snapshot.
     */
    private boolean isRuleChange(List<DailyTimeRule> rules) {
        if (mRules == null || mRules.size() != rules.size()) {
            return true;
        }
        for (DailyTimeRule rule : rules) {
            if (!mRules.contains(rule)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Three states: while loading, the button is shown but disabled; after loading it is shown and
     * enabled with fewer than 7 rules, and hidden with 7 or more. Example: 6 rules keep it
     * visible, 7 hide it.
     */
    private void refreshAddBtnStatus() {
        if (isLoadingData) {
            mAddBtn.setEnabled(false);
            mAddBtn.setVisibility(View.VISIBLE);
            return;
        }
        mAddBtn.setEnabled(true);
        if (mAdapter.getItemCount() < 7) {
            mAddBtn.setVisibility(View.VISIBLE);
            return;
        }
        mAddBtn.setVisibility(View.GONE);
    }

    private void showList() {
        mRecycleRule.setVisibility(View.VISIBLE);
    }

    private void hideList() {
        mRecycleRule.setVisibility(View.GONE);
    }

    /**
     * The flag is raised here, but the button state only refreshes when the job's result arrives.
     */
    private void loadData() {
        isLoadingData = true;
        MyThreadPool.getInstance().submit(new MyThreadPool.IJob<List<DailyTimeRule>>() {
            @Override
            public List<DailyTimeRule> run() {
                return DailyTimeRuleDbHelper.getInstance().getRuleTime(mParentId, mStudentId);
            }
        }, new MyThreadPool.IJobListener<List<DailyTimeRule>>() {
            @Override
            public void onJobDone(final List<DailyTimeRule> result) {
                // Views and the adapter may only be touched on the UI thread, so the pool-thread
                // result is posted back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(result);
                        isLoadingData = false;
                        // The adapter still receives a null or empty result, but the list view is
                        // hidden in that case.
                        if (result == null || result.isEmpty()) {
                            hideList();
                        } else {
                            showList();
                        }
                        refreshAddBtnStatus();
                    }
                });
            }
        });
    }

    private void requestStrategy() {
        Logger.debug(TAG, "requestStrategy -> strategy state:" + mStrategyLoad);
        // Any state other than 0, including the default -1, queries the server.
        if (mStrategyLoad == 0) {
            loadData();
            return;
        }

        // 重新获取一次策略
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "requestStrategy -> requestQueryStrategy traceId:" + traceId);
        StrategyRequestClient.getInstance().requestQueryStrategy(mStudentId, AVAILABEL_DURATION, traceId,
                mOnGetStrategy);
    }

    /**
     * Every callback path ends in loadData, so errors and null responses still show the local
     * rules and leave the loading state.
     */
    private IOnGetStrategy mOnGetStrategy = new IOnGetStrategy() {
        @Override
        public void onError(int code, String studentId) {
            Logger.error(TAG, "requestStrategy -> error:" + code);
            loadData();
        }

        @Override
        public void onResponse(List<StrategyInfo> infos, String studentId) {
            if (infos == null) {
                Logger.debug(TAG, "onResponse -> null info");
                loadData();
                return;
            }

            // 同步可用时长策略本地
            StrategyLoadHelper helper = new StrategyLoadHelper(mParentId, mStudentId, RuleTimeActivity.this);
            // Only the first availableDuration entry is applied; later ones are ignored.
            for (StrategyInfo info : infos) {
                if (AVAILABEL_DURATION.equals(info.getStrategyType())) {
                    helper.applyStrategy(info);
                    break;
                }
            }
            loadData();
        }
    };
}
