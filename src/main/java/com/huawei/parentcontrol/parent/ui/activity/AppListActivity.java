/*
 * Shows the child's app-limit list on a search-bar screen and keeps it in step with the "appLimit"
 * strategy on the server. onCreate reads the student, parent and device ids and the cached load
 * state. requestStrategy either reloads the fragment right away or shows a loading view and
 * queries the strategy. That query's callback applies the matching strategy and then reloads.
 * onConfigChanged builds an app-limit PDU from local group and app-time data on a worker thread
 * and sends it as a generate request. Search text typed or submitted is passed to the fragment.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.os.Bundle;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.datastructure.AppLimitInfo;
import com.huawei.parentcontrol.parent.datastructure.StrategyInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.AppLimitsPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyPdu;
import com.huawei.parentcontrol.parent.helper.AppTimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.GroupInfoProviderHelper;
import com.huawei.parentcontrol.parent.helper.StrategyLoadHelper;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStrategy;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.ui.fragment.AppListFragment;
import com.huawei.parentcontrol.parent.utils.ContractUtils;
import com.huawei.parentcontrol.parent.utils.GlobalLock;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.List;

/**
 * App List Activity
 *
 */
public class AppListActivity extends SearchBarActivity implements SearchView.OnQueryTextListener {
    private static final String TAG = "AppListActivity";

    /**
     * Used as the strategy type in queries and responses, and as the name of the global lock
     * around the local app-limit data.
     */
    private static final String APP_LIMITS = "appLimit";

    private AppListFragment mFragment;

    private String mStudentId;

    private String mParentId;

    private String mDeviceId;

    /**
     * Cached load state for this student's app limits. Only 0 lets requestStrategy skip the
     * network query; the initial -1 and any other value force a query.
     */
    private int mStrategyLoad = -1;

    private void generateStrategy() {
        // Marks the student's config as modified before the upload job is queued.
        ContractUtils.setModifiedConfig(mStudentId, true);
        // Captured on the calling thread so the later generate request carries this trace id.
        final String traceId = TraceIdUtil.getTraceId();
        MyThreadPool.getInstance().submit(
            new MyThreadPool.IJob<StrategyPdu>() {
                @Override
                public StrategyPdu run() {
                    AppLimitInfo appLimits = new AppLimitInfo();
                    appLimits.initStrategyHead(mStudentId, mParentId, mDeviceId);
                    // Groups and app times are read under the same "appLimit" lock, so other
                    // holders of that lock cannot interleave with the two reads.
                    synchronized (GlobalLock.getLock(APP_LIMITS)) {
                        List<AppLimitInfo.Group> groupInfoList =
                            GroupInfoProviderHelper.parseAllGroupInfo(getBaseContext(), mStudentId);
                        // An empty list is not set, so that field keeps whatever default
                        // AppLimitInfo gives it.
                        if (!groupInfoList.isEmpty()) {
                            appLimits.setGroupList(groupInfoList);
                        }
                        List<AppLimitInfo.AppTimeJson> appTimeList =
                            AppTimeProviderHelper.parseSettingAppTimes(getBaseContext(), mStudentId);
                        if (!appTimeList.isEmpty()) {
                            appLimits.setAppTimeList(appTimeList);
                        }
                    }
                    final AppLimitsPdu appPdu = new AppLimitsPdu();
                    appPdu.setAppLimits(appLimits);
                    Logger.debug(TAG, "generateStrategy -> " + appPdu);
                    return appPdu;
                }
            },
            new MyThreadPool.IJobListener<StrategyPdu>() {
                @Override
                public void onJobDone(StrategyPdu deviceStatsDto) {
                    // Called with the PDU that run() returned, and the trace id captured before
                    // the job was submitted.
                    StrategyRequestClient.getInstance()
                        .requestGenerateStrategy(deviceStatsDto, true, traceId);
                }
            });
    }

    private void initData() {
        // If account info is null, mParentId and mDeviceId stay null and are used as null in the
        // strategy head and the StrategyLoadHelper.
        mStudentId = AccountLoginClient.getInstance().getCacheUserId();
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (accountInfo != null) {
            mParentId = accountInfo.getUserId();
            mDeviceId = accountInfo.getDeviceId();
        }
        mStrategyLoad = StrategyRequestClient.getInstance().getStrategyLoadCache(mStudentId, APP_LIMITS);
    }

    private void loadData() {
        Logger.info(TAG, "loadData -> refresh data to show");
        // The fragment reload is posted to the UI thread, so the strategy callbacks and
        // requestStrategy can call loadData from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFragment != null) {
                    mFragment.loadApp();
                }
            }
        });
    }

    public void requestStrategy() {
        Logger.debug(TAG, ("requestStrategy -> strategy state:") + mStrategyLoad);
        if (mStrategyLoad == 0) {
            loadData();
        } else {
            // Shows the loading state while the query runs. Both error and non-null responses end
            // in loadData, which replaces it.
            if (mFragment != null) {
                mFragment.initLoadView();
            }
            String traceId = TraceIdUtil.getTraceId();
            Logger.info(TAG, "requestStrategy -> requestQueryStrategy traceId:"
                + traceId);
            StrategyRequestClient.getInstance().requestQueryStrategy(mStudentId, APP_LIMITS,
                traceId, mOnGetStrategy);
        }
    }

    @Override
    protected Fragment buildFragment() {
        // Looking up by TAG reuses a fragment the manager already holds, such as one restored
        // after recreation, instead of adding a second one.
        Fragment fragment =
            getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof AppListFragment) {
            mFragment = (AppListFragment) fragment;
        } else {
            mFragment = new AppListFragment();
            Logger.info(TAG, "build appListFragment successfully");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.ll_search_fragment_container, mFragment, TAG);
            // Commits even if the activity state was already saved, but accepts that the add may
            // be lost on a later restore.
            transaction.commitAllowingStateLoss();
            Logger.info(TAG, "add fragment: " + mFragment);
        }
        return mFragment;
    }

    @Override
    protected void reportSearchUsed() {
        super.reportSearchUsed();
        ReporterUtils.report(167);
    }

    @Override
    public void onBackPressed() {
        ReporterUtils.report(254);
        super.onBackPressed();
    }

    public void onConfigChanged() {
        Logger.debug(TAG, "onConfigChanged upload strategy");
        // While the contract card still needs to be shown, nothing is uploaded.
        if (ContractUtils.isNeedShowContractCard(mStudentId)) {
            Logger.debug(TAG, "onConfigChanged is still in contract");
            return;
        }
        generateStrategy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.main_app_limit_title);
        initData();
        ReporterUtils.report(this, 146);
    }

    /**
     * Handles the result of requestQueryStrategy. An error still reloads the list from local data.
     */
    private IOnGetStrategy mOnGetStrategy = new IOnGetStrategy() {
        @Override
        public void onError(int resultCode, String studentId) {
            Logger.error(TAG, "requestStrategy -> error:" + resultCode);
            loadData();
        }

        @Override
        public void onResponse(List<StrategyInfo> strategyInfos, String userId) {
            // Returns without loadData, so a fragment put in its loading view by requestStrategy
            // is left there.
            if (strategyInfos == null || userId == null) {
                Logger.warn(TAG, "IOnGetStrategy -> null parameter");
                return;
            }
            StrategyLoadHelper strategyLoadHelper =
                new StrategyLoadHelper(mParentId, mStudentId, AppListActivity.this);
            // Only the first strategy whose type is "appLimit" is applied; the rest are ignored.
            for (StrategyInfo strategyInfo : strategyInfos) {
                if (APP_LIMITS.equals(strategyInfo.getStrategyType())) {
                    strategyLoadHelper.applyStrategy(strategyInfo);
                    break;
                }
            }
            loadData();
        }
    };

    @Override
    public boolean onQueryTextChange(String newText) {
        if (mFragment != null) {
            mFragment.onQueryTextChange(newText);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Hides the keyboard, then returns the fragment's result, or false when there is no
        // fragment yet.
        CommonUtils.showOrHideKeyboard(this, getCurrentFocus(), false);
        if (mFragment != null) {
            return mFragment.onQueryTextChange(query);
        }
        return false;
    }
}
