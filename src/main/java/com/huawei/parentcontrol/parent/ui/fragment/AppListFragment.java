/*
 * Lists a child's apps and app groups in one RecyclerView and lets a parent open time-limit
 * settings for an app, a group or a batch. loadApp runs an asynchronous use case for the apps and
 * reads groups from the provider for mStudentId. It renames groups whose names no longer match a
 * member, drops apps that already belong to a group, and shows groups first, then the remaining
 * apps. Settings screens are started under request codes 2, 3 and 4. Their results either patch
 * one app in place (onAppResult) or reload everything (onGroupResult). mAppList holds the current
 * unfiltered list, and mIsLoading stops searches while a load is in progress.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.AppInfo;
import com.huawei.parentcontrol.parent.data.GroupInfo;
import com.huawei.parentcontrol.parent.data.SimpleAppInfo;
import com.huawei.parentcontrol.parent.helper.AppTimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.GroupInfoProviderHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.barchart.BarChartUtils;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.ui.activity.AppBatchSettingsActivity;
import com.huawei.parentcontrol.parent.ui.activity.AppListActivity;
import com.huawei.parentcontrol.parent.ui.activity.TimeLimitDialogActivity;
import com.huawei.parentcontrol.parent.ui.adapter.recycler.AppListAdapter;
import com.huawei.parentcontrol.parent.ui.adapter.recycler.AppListMultiItem;
import com.huawei.parentcontrol.parent.utils.ContractUtils;
import com.huawei.parentcontrol.parent.utils.SafeIntent;
import com.huawei.parentcontrol.parent.utils.usecase.GetAppInfoByType;
import com.huawei.parentcontrol.parent.utils.usecase.GetAppInfoDataSource;
import com.huawei.parentcontrol.parent.utils.usecase.UseCase;
import com.huawei.parentcontrol.parent.utils.usecase.UseCaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Fragment for managing all apps. Show groups and app list
 *
 */
public class AppListFragment extends Fragment implements View.OnClickListener {
    /**
     * Top offset in dp subtracted from the content height before the progress view is centred
     * vertically in the remaining space.
     */
    private static final int DP_TOP = 120;

    private static final int NUM_2 = 2;

    /**
     * Minimum time in milliseconds the progress view stays up: changeView holds back the swap to
     * the list until this much time has passed since loadApp showed the progress.
     */
    private static final int NUM_600 = 600;

    private static final int NUM_FU1 = -1;

    private static final String TAG = "AppListFragment";

    /**
     * Puts every GroupInfo before every AppInfo, orders apps by AppInfo.compareTo and orders
     * groups by descending group id. onAppResult uses it to re-sort the list, which gives the same
     * groups-then-apps layout that loadApp builds.
     */
    private static Comparator<Object> sListComparator = new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2) {
            // A null on either side counts as equal, so sorting keeps going instead of failing.
            if ((o1 == null) || (o2 == null)) {
                Logger.error(TAG, "compare -> o1 or o2 is null");
                return 0;
            }
            if ((o1 instanceof GroupInfo) && (o2 instanceof AppInfo)) {
                return -1;
            }
            if ((o1 instanceof AppInfo) && (o2 instanceof GroupInfo)) {
                return 1;
            }
            if ((o1 instanceof AppInfo) && (o2 instanceof AppInfo)) {
                return ((AppInfo) o1).compareTo((AppInfo) o2);
            }
            if ((o1 instanceof GroupInfo) && (o2 instanceof GroupInfo)) {
                // Reversed subtraction gives descending ids: groups 3 and 5 give 5 - 3 = 2 > 0, so
                // group 5 comes first.
                return ((GroupInfo) o2).getGroupId() - ((GroupInfo) o1).getGroupId();
            }
            return 0;
        }
    };

    private AppListAdapter mAdapter;

    private View mBatchSetBtn;

    private View mBatchSetContainer;

    private RelativeLayout mContentView;

    private Context mContext;

    private LinearLayout mEmptySearchView;

    private View mEmptyView;

    /**
     * Unfiltered list last handed to the adapter, with groups first and then ungrouped apps.
     * loadApp and onAppResult replace the reference rather than editing it.
     */
    private List<Object> mAppList = new ArrayList<>();

    private View mProgressView;

    private RecyclerView mRecyclerView;

    /**
     * Last query passed to the adapter filter; onAppResult reapplies it after rebuilding the list
     * so the visible rows stay filtered.
     */
    private String mSearchNewText;

    /**
     * Cached user id read in onCreate; it scopes the group queries, group renames and the
     * contract-card check.
     */
    private String mStudentId;

    /**
     * Set for the whole of loadApp until its callback finishes; while it is true,
     * onQueryTextChange ignores queries.
     */
    private boolean mIsLoading = false;

    /**
     * 转换布局
     *
     * @param runTime
     *            转换布局前所用时间
     */
    private void changeView(long runTime) {
        // Elapsed time below the minimum is padded. With a run time of 200 ms the swap is posted
        // 400 ms later; with 700 ms it happens at once.
        if (runTime < NUM_600) {
            Handler handler = new Handler();
            long delayTime = NUM_600 - runTime;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showProgressView(false);
                    showListView(true);
                }
            }, delayTime);
        } else {
            showProgressView(false);
            showListView(true);
        }
    }

    /**
     * Works on a SimpleAppInfo copy. For an app whose limit is off and whose type is not 0, the
     * dialog opens with the limit already on, and at 30 minutes if no minutes were set. The result
     * comes back under request code 2 and goes to onAppResult.
     */
    private void handleClickAppInfoItem(AppInfo appInfo) {
        SimpleAppInfo simpleAppInfo = new SimpleAppInfo(appInfo);
        boolean isTimeEnabled = simpleAppInfo.isTimeEnabled();
        if (!isTimeEnabled && (simpleAppInfo.getType() != 0)) {
            simpleAppInfo.setTimeEnabled(true);
            if (simpleAppInfo.getRestrictedTimeMin() == 0) {
                simpleAppInfo.setRestrictedTimeMin(30);
            }
        }

        Intent intent = new Intent(mContext, TimeLimitDialogActivity.class);
        intent.putExtra("set_time_limit_app", simpleAppInfo);
        intent.putExtra("set_time_limit_is_batch", false);
        startActivityForResult(intent, 2);
    }

    /**
     * Opens group editing with the group and the modify flag. The result comes back under request
     * code 4 and triggers a full reload on success.
     */
    private void handleClickGroupItem(GroupInfo groupInfo) {
        ReporterUtils.report(163);

        // 编辑应用组
        Intent intent = new Intent(mContext, AppBatchSettingsActivity.class);
        intent.putExtra("modify_group", true);
        intent.putExtra("set_time_limit_group", groupInfo);
        startActivityForResult(intent, 4);
    }

    /**
     * Initialize batch set layout
     *
     * @param view
     *            View
     */
    private void initBatchView(View view) {
        mBatchSetContainer = view.findViewById(R.id.batch_setting_container);
        mBatchSetBtn = view.findViewById(R.id.batch_setting_button);
        mBatchSetBtn.setOnClickListener(this);
        // When ContractUtils says the contract card is needed for this user, the whole
        // batch-setting area is hidden. The button still has its click listener.
        if (ContractUtils.isNeedShowContractCard(mStudentId)) {
            mBatchSetContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Initialize empty view layout
     *
     * @param view
     *            View
     */
    private void initEmptyView(View view) {
        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptySearchView = view.findViewById(R.id.ll_empty_view);
        mContentView = view.findViewById(R.id.rl_content_view);
    }

    /**
     * Initialize loading layout
     *
     * @param view
     *            View
     */
    private void initProgressView(View view) {
        mProgressView = view.findViewById(R.id.progress_view);
        // Positioning needs the measured height of the activity content, so it waits for a layout
        // pass. If the fragment is not attached yet, the progress view keeps its layout position.
        Activity activity = getActivity();
        if (activity != null) {
            final View mainView = activity.findViewById(android.R.id.content);
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the margin is computed once instead of
                    // on every later layout pass.
                    mainView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int topPadding = BarChartUtils.dip2px(mContext, DP_TOP);
                    int mainContentHeight = mainView.getHeight();
                    // Space left below the top offset after the progress view's own height. For
                    // example, content height 2000, top padding 360 and view height 80 px give
                    // 1560, and the top margin becomes 1560 / 2 = 780.
                    int progressViewHeight = mainContentHeight - topPadding - mProgressView.getHeight();
                    RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    progressParams.setMargins(0, progressViewHeight / NUM_2, 0, 0);
                    progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mProgressView.setLayoutParams(progressParams);
                }
            });
        }
    }

    private void initRecycler(View view) {
        mRecyclerView = view.findViewById(R.id.app_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts from the current mAppList reference; later loads hand it new lists
        // through setData.
        mAdapter = new AppListAdapter(mContext, new AppListMultiItem(), mAppList);
        mAdapter.setOnItemClickListener(new AppListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object info, int position) {
                // Rows are sent on by runtime type; anything other than an app or a group is only
                // logged.
                if (info instanceof AppInfo) {
                    AppInfo appInfo = (AppInfo) info;
                    handleClickAppInfoItem(appInfo);
                } else if (info instanceof GroupInfo) {
                    GroupInfo groupInfo = (GroupInfo) info;
                    handleClickGroupItem(groupInfo);
                } else {
                    Logger.error(TAG, "unknown item");
                }
            }
        });
        // Reports whatever count the adapter passes to this listener, under the key groupCount.
        mAdapter.setOnCountChangedListener(
                (int count) -> {
                    Map<String, String> map = ReporterUtils.createDefaultMap();
                    map.put("groupCount", String.valueOf(count));
                    ReporterUtils.report(mContext, 166, map);
                });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Initialize all views
     *
     * @param view
     *            View
     */
    private void initViews(View view) {
        // All four must run before loadApp or onQueryTextChange, which use mAdapter, mRecyclerView
        // and the search views directly.
        initEmptyView(view);
        initProgressView(view);
        initRecycler(view);
        initBatchView(view);
    }

    /**
     * Applies a single-app dialog result to the list without requerying. It returns early on
     * missing data or a missing app extra.
     */
    private void onAppResult(Intent data) {
        // 处理返回结果
        if (data == null) {
            return;
        }
        SimpleAppInfo simpleAppInfo = (SimpleAppInfo) SafeIntent.getParcelableExtra(data, "set_time_limit_app");
        if (simpleAppInfo == null) {
            return;
        }
        // Shallow copy: the AppInfo objects are shared, so the setters below also change the
        // objects that mAppList still points to. The list reference itself is swapped only after
        // the adapter has the new data.
        List<Object> dataSourceList = new ArrayList<>(mAppList);
        int size = dataSourceList.size();
        for (int i = 0; i < size; i++) {
            Object object = dataSourceList.get(i);
            if (object instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) object;
                // Only the first app with a matching package name is updated; the loop stops
                // there.
                if (appInfo.getPackageName().equals(simpleAppInfo.getPackageName())) {
                    appInfo.setType(simpleAppInfo.getType());
                    appInfo.setRestrictedTimeEnabled(simpleAppInfo.isTimeEnabled());
                    appInfo.setRestrictedTimeMin(simpleAppInfo.getRestrictedTimeMin());
                    appInfo.setRestrictedBackgroundTimeMin(simpleAppInfo.getRestrictedBackgroundTimeMin());
                    break;
                }
            }
        }
        // 重新排序
        Collections.sort(dataSourceList, sListComparator);
        // With no active search the full list is shown. Otherwise the two-argument setData is used
        // and the stored query is run again over the new data.
        if (TextUtils.isEmpty(mSearchNewText)) {
            mAdapter.setData(dataSourceList);
        } else {
            mAdapter.setData(dataSourceList, false);
            onQueryTextChange(mSearchNewText);
        }
        mAppList = dataSourceList;
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * A group or batch change can alter which apps are grouped, so the whole list is rebuilt
     * rather than patched.
     */
    private void onGroupResult() {
        /* 修改应用组后，重新进行查询展示 */
        loadApp();
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * 更新应用组名，发现应用组内不包含第一个应用组名，就用第一个应用名更新应用组名
     *
     * @param groupInfoList
     *            应用组列表
     * @param appInfoList
     *            应用列表
     */
    private void refreshGroupName(List<GroupInfo> groupInfoList, List<AppInfo> appInfoList) {
        // Nothing is renamed without groups, apps or a user id, because the id is needed to save a
        // new name.
        if ((groupInfoList == null) || groupInfoList.isEmpty() || appInfoList.isEmpty()
                || TextUtils.isEmpty(mStudentId)) {
            return;
        }

        // Package name to app, so members can be looked up directly. If a package appears twice,
        // the later entry wins.
        Map<String, AppInfo> appMap = new ArrayMap<>();
        for (AppInfo appInfo : appInfoList) {
            if (appInfo == null) {
                continue;
            }
            appMap.put(appInfo.getPackageName(), appInfo);
        }

        String newGroupName;
        boolean isIn ;
        int size = groupInfoList.size();
        for (int i = 0; i < size; i++) {
            GroupInfo groupInfo = groupInfoList.get(i);
            if ((groupInfo == null) || (groupInfo.getPackageNames() == null)
                    || groupInfo.getPackageNames().isEmpty()) {
                continue;
            }
            newGroupName = "";
            isIn = false;
            for (String packageName : groupInfo.getPackageNames()) {
                AppInfo appInfo = appMap.get(packageName);
                if (appInfo == null) {
                    continue;
                }
                // Each member present in appInfoList yields a candidate name from the
                // new_group_title template. The first candidate found is kept as the replacement.
                // Example: for members A and B, a group named with B's candidate is kept as is,
                // and a group named with neither gets A's candidate.
                String appName = this.getString(R.string.new_group_title, appInfo.getName());
                if (TextUtils.isEmpty(newGroupName)) {
                    newGroupName = appName;
                }
                if (appName.equals(groupInfo.getGroupName())) {
                    isIn = true;
                    break;
                }
            }
            // If the current name matches none of the member candidates, the group is renamed and
            // saved. When no member is in appInfoList, newGroupName stays "" and the group keeps
            // its current name.
            if (!isIn && !TextUtils.isEmpty(newGroupName)) {
                groupInfoList.get(i).setGroupName(newGroupName);
                Logger.debug(TAG,
                        "refreshGroupName -> updateGroupName:" + groupInfo.getGroupId() + "," + groupInfo.getGroupName());
                // The new name is written to the group provider as well as to the in-memory
                // GroupInfo, so the change outlasts this screen.
                GroupInfoProviderHelper.updateGroupName(getActivity(), groupInfo.getGroupId(), groupInfo.getGroupName(),
                        mStudentId);
            }
        }
    }

    /**
     * 删除已经被分组的应用
     *
     * @param appInfoList
     *            应用列表
     * @return List 分组后的应用列表
     */
    private List<AppInfo> removeAppsInGroup(List<AppInfo> appInfoList) {
        // A null or empty input is returned unchanged; otherwise a new list is built and the input
        // is not modified.
        if ((appInfoList == null) || (appInfoList.size() == 0)) {
            return appInfoList;
        }
        List<AppInfo> lists = new ArrayList<>(appInfoList);
        // Any package mapped to a positive value here is treated as grouped and left out of the
        // flat app list, because its group row already stands for it.
        Map<String, Integer> appPackList = AppTimeProviderHelper.queryAllAppInGroup(mContext, mStudentId);
        // Walks backwards so that removing an index does not shift the entries still to be
        // visited.
        for (int i = lists.size() - 1; i >= 0; i--) {
            AppInfo appInfoTemp = lists.get(i);
            if (appInfoTemp == null) {
                continue;
            }

            String packageNameTemp = appInfoTemp.getPackageName();
            if (appPackList.containsKey(packageNameTemp)
                    && (appPackList.get(packageNameTemp) > 0)) {
                Logger.debug(TAG, "remove app because group:" + packageNameTemp);
                lists.remove(i);
            }
        }
        return lists;
    }

    /**
     * Only group-edit results (request code 4) are logged, as done or cancelled; every other
     * request code is ignored.
     */
    private void reportGroupSetResult(int requestCode, int resultCode) {
        if (4 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.debug(TAG, "report2 GROUP_EDIT_MODE_DONE");
            } else {
                Logger.debug(TAG, "report2 GROUP_EDIT_MODE_CANCEL");
            }
        }
    }

    private void reportLoadAppTime(long startTime) {
        // Wall-clock time from the start of the use case call to the end of onSuccess, sent as
        // loadTime.
        long runTime = System.currentTimeMillis() - startTime;
        Map<String, String> map = ReporterUtils.createDefaultMap();
        map.put("loadTime", String.valueOf(runTime));
        ReporterUtils.report(mContext, 147, map);
    }

    /**
     * 加载数据为空时，显示空白View
     *
     * @param isShow
     *            是否显示Empty View
     */
    private void showEmptyView(boolean isShow) {
        Logger.debug(TAG, "showEmptyView show:" + isShow + ",fragment:" + this);
        if (mEmptyView != null) {
            mEmptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void showListView(boolean isShow) {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 加载数据时，显示进度
     *
     * @param isShow
     *            是否显示进度View
     */
    private void showProgressView(boolean isShow) {
        if (mProgressView != null) {
            mProgressView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 初始化加载界面
     */
    public void initLoadView() {
        // Loading state: progress shown, empty and list views hidden. changeView later hides the
        // progress and shows the list.
        showEmptyView(false);
        showProgressView(true);
        showListView(false);
    }

    /**
     * 加载应用列表和应用组
     */
    public void loadApp() {
        mIsLoading = true;
        initLoadView();
        // Two timestamps are kept: this one drives the minimum progress time in changeView, and
        // loadStartTime drives the load-time report.
        long showProgressTime = System.currentTimeMillis();
        ArrayList<Integer> appTypes = new ArrayList<>();
        // The use case is asked for the single app type 4.
        appTypes.add(4);
        GetAppInfoByType appListUseCase = new GetAppInfoByType(mContext, GetAppInfoDataSource.getInstance(), appTypes);
        GetAppInfoByType.RequestValues requestValues = new GetAppInfoByType.RequestValues();

        // 执行时间统计
        long loadStartTime = System.currentTimeMillis();
        UseCaseHandler.getInstance().execute(appListUseCase, requestValues,
                new UseCase.UseCaseCallback<GetAppInfoByType.ResponseValue>() {

                    @Override
                    public void onError() {
                        Logger.error(TAG, "loadApp onError -> load app occurred error");
                        // On error the empty view replaces the progress, and the list stays
                        // hidden.
                        showEmptyView(true);
                        showProgressView(false);
                        mIsLoading = false;
                    }

                    @Override
                    public void onSuccess(GetAppInfoByType.ResponseValue response) {
                        // If the response is missing or the fragment has been detached, the result
                        // is dropped before any view or provider work.
                        if ((response == null) || (!isAdded())) {
                            Logger.error(TAG, "loadApp onSuccess -> response is null or Fragment not attached a context");
                            return;
                        }
                        long runTime = System.currentTimeMillis() - showProgressTime;
                        // The list is made visible right away or after a delay, while the data
                        // below is put into the adapter straight away.
                        changeView(runTime);

                        List<AppInfo> appInfoList = response.getAppInfoList();
                        Collections.sort(appInfoList);
                        List<GroupInfo> groupInfoList =
                                GroupInfoProviderHelper.queryAllGroupInfosAsList(mContext, mStudentId);
                        // Renaming runs before the groups are sorted, and any new names are
                        // already saved by the time the groups are shown.
                        refreshGroupName(groupInfoList, appInfoList);
                        Collections.sort(groupInfoList);
                        List<Object> appItemList = new ArrayList<>();
                        // Groups go first and ungrouped apps after them, the same order
                        // sListComparator produces in onAppResult.
                        appItemList.addAll(groupInfoList);
                        appItemList.addAll(removeAppsInGroup(appInfoList));
                        mAdapter.setData(appItemList);
                        mAppList = appItemList;
                        mIsLoading = false;
                        // 执行时间统计
                        reportLoadAppTime(loadStartTime);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results refresh anything. Batch settings (3) and group edit (4) reload;
        // a single-app dialog (2) patches in place. In each of these cases the hosting
        // AppListActivity, if present, is then told through onConfigChanged.
        if (resultCode == Activity.RESULT_OK) {
            if ((3 == requestCode) || (4 == requestCode)) {
                /* 修改应用组后，重新进行查询展示 */
                onGroupResult();
            }
            if (2 == requestCode) {
                onAppResult(data);
            }
            Activity activityTemp = getActivity();
            if (activityTemp instanceof AppListActivity) {
                ((AppListActivity) activityTemp).onConfigChanged();
            }
        }
        // Runs for every result, including cancelled ones, so both outcomes of a group edit get
        // logged.
        reportGroupSetResult(requestCode, resultCode);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.error(TAG, "onClick -> view is null");
            return;
        }
        // The batch button opens AppBatchSettingsActivity with no extras; the result comes back
        // under request code 3 and causes a reload.
        if (view.getId() == R.id.batch_setting_button) {
            // 批量设置
            ReporterUtils.report(mContext, 156);
            Intent intent = new Intent(getActivity(), com.huawei.parentcontrol.parent.ui.activity.AppBatchSettingsActivity.class);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Creates a fragment
     *
     * @param savedInstanceState
     *            the saved state of the fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is stored as the context for later Intents, adapters and provider
        // queries.
        mContext = getActivity();
        mStudentId = AccountLoginClient.getInstance().getCacheUserId();
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater
     *            inflater
     * @param container
     *            ViewGroup
     * @param savedInstanceState
     *            saved state of the fragment
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no inflater no view is built; the init methods do not run and the activity is not
        // asked for a strategy.
        if (inflater == null) {
            Logger.error(TAG, "onCreateView -> inflater is null");
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        initViews(view);

        Activity activity = getActivity();
        // The strategy request goes to the activity only after the views and adapter exist.
        if (activity instanceof AppListActivity) {
            ((AppListActivity) activity).requestStrategy();
        }
        return view;
    }

    /**
     * onQueryTextChange
     *
     * @param newText
     *            String
     * @return boolean
     */
    public boolean onQueryTextChange(final String newText) {
        // Returns true while loading without filtering. The query is not stored, so it is not
        // reapplied once loading ends.
        if (mIsLoading) {
            Logger.error(TAG, "onQueryTextChange -> loading");
            return true;
        }
        if (newText == null) {
            Logger.error(TAG, "onQueryTextChange -> the input newText is null");
            return false;
        }

        mSearchNewText = newText;
        // The filter runs asynchronously, and visibility is decided in the completion listener
        // from the adapter's filtered item count.
        mAdapter.getFilter().filter(mSearchNewText, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int i) {
                // No matches hides the content and shows the empty-search view. The batch-button
                // visibility set here is replaced just below, so it ends up depending only on
                // whether the query is empty.
                if (mAdapter.getItemCount() == 0) {
                    mContentView.setVisibility(View.GONE);
                    mBatchSetBtn.setVisibility(View.GONE);
                    mEmptySearchView.setVisibility(View.VISIBLE);
                } else {
                    mContentView.setVisibility(View.VISIBLE);
                    mBatchSetBtn.setVisibility(View.VISIBLE);
                    mEmptySearchView.setVisibility(View.GONE);
                }
                // 搜索时隐藏批量设置按钮
                if (!"".equals(newText)) {
                    mBatchSetBtn.setVisibility(View.GONE);
                } else {
                    mBatchSetBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        return true;
    }
}
