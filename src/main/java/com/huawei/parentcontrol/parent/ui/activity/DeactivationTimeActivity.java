/*
 * Shows the child's deactivation time rules in a list and keeps them in step with the server's
 * sleepTimes strategy. On create it builds the views, reads the selected child, parent and device
 * ids, and snapshots the current strategy through initOriginalPdu. Each resume first rebuilds the
 * strategy on a pool thread and uploads it if it differs from the snapshot. It then loads rules
 * from the local provider directly when the load cache state is 0. Otherwise it queries the
 * server, applies the returned sleepTimes entry and then loads locally.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.BedTimeRule;
import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.DeactivationTimeProviderHelper;
import com.huawei.parentcontrol.parent.datastructure.SleepTimesInfo;
import com.huawei.parentcontrol.parent.datastructure.StrategyInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.SleepTimesPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyPdu;
import com.huawei.parentcontrol.parent.helper.BedtimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.StrategyLoadHelper;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStrategy;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.ui.adapter.DeactivationTimeAdapter;
import com.huawei.parentcontrol.parent.ui.view.recycler.CustomDividerItemDecoration;
import com.huawei.parentcontrol.parent.utils.ContractUtils;
import com.huawei.parentcontrol.parent.utils.GlobalLock;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeactivationTimeActivity extends StrategyActivity implements View.OnClickListener {
    /**
     * Strategy type key. It is used to query the server, to pick the matching entry from the
     * response, to read the load cache and to select the shared lock.
     */
    private static final String SLEEP_TIMES = "sleepTimes";

    private static final String TAG = "DeactivationTimeActivity";

    private RecyclerView mRecycleView;

    private DeactivationTimeAdapter mAdapter;

    private TextView mAddBtn;

    private TextView mTipsView;

    private String mParentId;

    private String mStudentId;

    private String mDeviceId;

    private View mSwitchContainer;

    /**
     * Load cache state read in initData. A value of 0 means the local rules are used without a
     * server query; any other value, including the initial -1, triggers one.
     */
    private int mStrategyLoad = -1;

    /**
     * Starts true, so the add button's first refresh in initContentView leaves it disabled until
     * the first load finishes.
     */
    private boolean isLoadingData = true;

    /**
     * Both the error path and the response path end in loadData, so the list is filled from the
     * local provider even when the query fails or returns null. Only the first sleepTimes entry in
     * the response is applied.
     */
    private IOnGetStrategy mOnGetStrategy = new IOnGetStrategy() {
        @Override
        public void onError(int errorCode, String studentId) {
            Logger.error(TAG, "requestStrategy -> error:" + errorCode);
            loadData();
        }

        @Override
        public void onResponse(List<StrategyInfo> list, String studentId) {
            if (list == null) {
                Logger.warn(TAG, "onResponse -> null info");
                loadData();
                return;
            }
            StrategyLoadHelper strategyLoadHelper = new StrategyLoadHelper(mParentId, mStudentId,
                DeactivationTimeActivity.this);
            for (StrategyInfo info : list) {
                if (SLEEP_TIMES.equals(info.getStrategyType())) {
                    strategyLoadHelper.applyStrategy(info);
                    break;
                }
            }
            loadData();
        }
    };

    public DeactivationTimeActivity() {
    }

    /**
     * Runs generatePdu on the pool and compares the result with the snapshot from initOriginalPdu.
     * When they differ, the child is marked as having a modified config. The snapshot is then
     * retaken so the same change is not uploaded again on the next resume, and the strategy is
     * sent with a fresh trace id.
     */
    private void generateStrategy() {
        String transactionId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "generateStrategy -> requestGenerateStrategy traceId:" + transactionId);
        MyThreadPool.getInstance().submit(new MyThreadPool.IJob<StrategyPdu>() {
            @Override
            public StrategyPdu run() {
                return generatePdu();
            }
        }, new MyThreadPool.IJobListener() {
            @Override
            public void onJobDone(Object pdu) {
                if (isStrategyChanged((StrategyPdu) pdu)) {
                    ContractUtils.setModifiedConfig(mStudentId, true);
                    initOriginalPdu();
                    StrategyRequestClient.getInstance().requestGenerateStrategy((StrategyPdu) pdu, true,
                        transactionId);
                } else {
                    Logger.warn(TAG, "generateStrategy strategy not changed");
                }
            }
        });
    }

    private void hideList() {
        mRecycleView.setVisibility(View.GONE);
    }

    private void hideSwitch() {
        mSwitchContainer.setVisibility(View.GONE);
    }

    private void iniTips() {
        if (CommonUtils.isSupportTelephoneEx(this)) {
            mTipsView.setText(R.string.new_deactivation_time_tips_2);
        } else {
            mTipsView.setText(R.string.new_deactivation_time_tips_tablet_2);
        }
    }

    private void initData() {
        // The child id comes from the last selected account saved in preferences. The parent and
        // device ids stay null when no account info is available.
        mStudentId = SharedPreferencesUtils.getStringValue(this, "my_last_selected_account");
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (accountInfo != null) {
            mParentId = accountInfo.getUserId();
            mDeviceId = accountInfo.getDeviceId();
        }
        mStrategyLoad =
            StrategyRequestClient.getInstance().getStrategyLoadCache(mStudentId, SLEEP_TIMES);
    }

    /**
     * Reads rules on a pool thread and applies them on the UI thread, where the adapter and views
     * must be touched. A null or empty result hides both the list and the switch container. Load
     * time is measured from this call: started at 1000 ms and finished at 2250 ms reports 1250.
     */
    private void loadData() {
        isLoadingData = true;
        long requestTime = System.currentTimeMillis();

        MyThreadPool.getInstance().submit(new MyThreadPool.IJob<List<DeactivationTimeRule>>() {
            @Override
            public List<DeactivationTimeRule> run() {
                return DeactivationTimeProviderHelper.getInstance().getRules(
                    DeactivationTimeActivity.this, mParentId, mStudentId);
            }
        }, new MyThreadPool.IJobListener() {
            @Override
            public void onJobDone(final Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData((List<DeactivationTimeRule>) result);
                        isLoadingData = false;
                        List list = (List<DeactivationTimeRule>) result;
                        if (list == null || list.isEmpty()) {
                            hideList();
                            hideSwitch();
                        } else {
                            showList();
                            showSwitch();
                        }
                        reportResponseTime(requestTime);
                        refreshAddBtnStatus();
                    }
                });
            }
        });
    }

    /**
     * Opens the detail screen in create mode, prefilled with the default rule. On return, onResume
     * regenerates the strategy and reloads the list.
     */
    private void onAddBtnClick() {
        Logger.debug(TAG, "onAddBtnClick enter");
        Intent intent = new Intent(this, DeactivationTimeDetailActivity.class);
        intent.putExtra("isModify", false);
        intent.putExtra("isFromGuide", false);
        intent.putExtra("mRule", DeactivationTimeRule.getDefaultRule());
        startActivity(intent);
    }

    /**
     * While a load runs, the button is visible but disabled. Afterwards it is enabled and hidden
     * once the adapter holds 50 or more rules, so it shows at 49 and hides at 50.
     */
    private void refreshAddBtnStatus() {
        if (isLoadingData) {
            mAddBtn.setEnabled(false);
            mAddBtn.setVisibility(View.VISIBLE);
        } else {
            mAddBtn.setEnabled(true);
            int count = mAdapter.getItemCount();
            if (count < 50) {
                mAddBtn.setVisibility(View.VISIBLE);
            } else {
                mAddBtn.setVisibility(View.GONE);
            }
        }
    }

    private void registerCountChangedListener() {
        // Each change in the adapter's rule count is reported, with the new count as ruleCount.
        mAdapter.setOnCountChangedListener((count) -> reportCountChange(DeactivationTimeActivity.this, count));
    }

    private void reportAddClick(Context context) {
        ReporterUtils.report(context, 172);
    }

    private void reportCountChange(Context context, int count) {
        Map<String, String> params = ReporterUtils.createDefaultMap();
        params.put("ruleCount", String.valueOf(count));
        ReporterUtils.report(context, 181, params);
    }

    private void reportResponseTime(long requestTime) {
        long passTime = System.currentTimeMillis() - requestTime;
        Map<String, String> params = ReporterUtils.createDefaultMap();
        params.put("loadTime", String.valueOf(passTime));
        ReporterUtils.report(this, 169, params);
    }

    private void requestStrategy() {
        Logger.debug(TAG, "requestStrategy -> strategy state:" + mStrategyLoad);
        if (mStrategyLoad == 0) {
            loadData();
        } else {
            String transactionId = TraceIdUtil.getTraceId();
            Logger.info(TAG, "requestStrategy -> requestQueryStrategy traceId:" + transactionId);
            StrategyRequestClient.getInstance().requestQueryStrategy(mStudentId, SLEEP_TIMES, transactionId, mOnGetStrategy);
        }
    }

    private void showList() {
        mRecycleView.setVisibility(View.VISIBLE);
    }

    private void showSwitch() {
        mSwitchContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the rules and the bedtime rule together under the shared sleepTimes lock, so other
     * holders of that lock cannot change them in between. Each rule is then paired with the
     * bedtime rule as a start/end entry. A null rule stops the loop and keeps only the entries
     * already built. A null bedtime rule leaves the time list empty, but the PDU is still returned
     * with its head set.
     */
    @Override
    protected StrategyPdu generatePdu() {
        Logger.debug(TAG, "generateStrategy enter");
        List<DeactivationTimeRule> ruleList;
        BedTimeRule bedtimeRule;
        synchronized (GlobalLock.getLock(SLEEP_TIMES)) {
            ruleList = DeactivationTimeProviderHelper.getInstance().getRules(this, mParentId, mStudentId);
            bedtimeRule = BedtimeProviderHelper.getInstance()
                .queryBedTimeRule(GlobalContext.getContext(), mParentId, mStudentId);
        }
        Logger.info(TAG, "generate sleepTime rules=" + ruleList + ", bedtimeRule=" + bedtimeRule);
        SleepTimesInfo info = new SleepTimesInfo();
        info.initStrategyHead(mStudentId, mParentId, mDeviceId);
        ArrayList<SleepTimesInfo.StartEndTime> list = new ArrayList<>();
        for (DeactivationTimeRule rule : ruleList) {
            if (rule == null || bedtimeRule == null) {
                Logger.debug(TAG, "get null rule or bedTimeRule");
                break;
            }
            SleepTimesInfo.StartEndTime timeInfo = new SleepTimesInfo.StartEndTime(rule, bedtimeRule);
            list.add(timeInfo);
        }
        info.setTimeList(list);
        SleepTimesPdu sleepTimesPdu = new SleepTimesPdu();
        sleepTimesPdu.setSleepTimes(info);
        Logger.debug(TAG, "generateStrategy -> " + sleepTimesPdu);
        return sleepTimesPdu;
    }

    /**
     * Builds the views and wires up the adapter, count listener and add button. It is called from
     * onCreate because initView is left empty.
     */
    public void initContentView() {
        setContentView(R.layout.activity_deactivation_time);
        setTitle(R.string.new_deactivation_time_title);
        mTipsView = findViewById(R.id.tv_tips);
        iniTips();
        mRecycleView = findViewById(R.id.rv_list);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.addItemDecoration(new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new DeactivationTimeAdapter();
        mRecycleView.setAdapter(mAdapter);
        registerCountChangedListener();
        mAddBtn = findViewById(R.id.tv_add);
        mAddBtn.setOnClickListener(this);
        refreshAddBtnStatus();
        mSwitchContainer = findViewById(R.id.switch_container);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReporterUtils.report(270);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.error(TAG, "onClick view null");
            return;
        }

        // Only the add button is handled, and its click is reported before the detail screen
        // opens.
        if (view.getId() == mAddBtn.getId()) {
            reportAddClick(this);
            onAddBtnClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReporterUtils.report(this, 168);
        initContentView();
        initData();
        initOriginalPdu();
    }

    @Override
    protected void onResume() {
        // Local changes are checked against the snapshot before the list is refreshed from the
        // server or the provider. Both steps run asynchronously.
        super.onResume();
        generateStrategy();
        requestStrategy();
    }

    @Override
    public void initView() {
        // no need
    }

    /**
     * Called when the switch changes, so the strategy is rebuilt and uploaded if it differs from
     * the snapshot.
     */
    public void uploadSwitchChanged() {
        generateStrategy();
    }
}
