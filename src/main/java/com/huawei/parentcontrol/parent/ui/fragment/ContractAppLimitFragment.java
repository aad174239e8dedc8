/*
 * Runs the app-limit step of the contract guide. It loads apps, lists the student's limit groups
 * followed by the apps that show a limit, and lets the parent edit them or leave the step. The
 * header icon, the title, the two step buttons and the add button belong to the host activity and
 * are shared with other steps, so they are looked up through the activity and set again on every
 * resume. Each resume reloads the list through a use case. Its success callback renames groups
 * whose names no longer match a member app, sorts the groups and hands the combined list to the
 * adapter. Both step buttons record a per-student flag before moving on, and the left one also
 * wipes group and time settings.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.ui.activity.AppBatchSettingsActivity;
import com.huawei.parentcontrol.parent.ui.activity.AppListActivity;
import com.huawei.parentcontrol.parent.ui.activity.ContractGuideActivity;
import com.huawei.parentcontrol.parent.ui.activity.TimeLimitDialogActivity;
import com.huawei.parentcontrol.parent.ui.adapter.recycler.AppListAdapter;
import com.huawei.parentcontrol.parent.ui.adapter.recycler.AppListMultiItem;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.parentcontrol.parent.utils.usecase.GetAppInfoByType;
import com.huawei.parentcontrol.parent.utils.usecase.GetAppInfoDataSource;
import com.huawei.parentcontrol.parent.utils.usecase.UseCase;
import com.huawei.parentcontrol.parent.utils.usecase.UseCaseHandler;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 时间合约 应用使用限制
 *
 */
public class ContractAppLimitFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ContractAppLimitFragment";

    /**
     * Minimum time in milliseconds that the progress view stays up, measured from the start of
     * loadApp. A faster result waits out the rest before the list appears.
     */
    private static final int NUM_600 = 600;

    /**
     * Backing list given to the adapter when it is built. A successful load points this at the new
     * list of groups followed by apps.
     */
    private List<Object> mAppList = new ArrayList<>();

    /**
     * Cached user id from the login client, read once in onCreate. It is the key for every group,
     * flag and app-time query here, and refreshGroupName skips all renaming when it is empty.
     */
    private String mStudentId;

    private RecyclerView mRecyclerView;

    private View mProgressView;

    private AppListAdapter mAdapter;

    /**
     * Header views and step buttons found through the host activity, not this fragment's layout.
     * They stay null until onViewCreated, which is why onResume checks them.
     */
    private ImageView mStepIcon;
    private TextView mStepTitle;

    private HwButton mPreTv;
    private HwButton mNextTv;

    private TextView mAddBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStudentId = AccountLoginClient.getInstance().getCacheUserId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (inflater == null) {
            return null;
        }
        return inflater.inflate(R.layout.guide_step4, container, false);
    }

    /**
     * Sets this step's icon, title and left-button label again because those header views are
     * shared with other steps, then reloads the list each time the fragment returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mStepIcon != null) {
            mStepIcon.setBackground(getActivity().getDrawable(R.drawable.ic_app_limit_guide));
        }
        if (mStepTitle != null) {
            mStepTitle.setText(R.string.main_app_limit_title);
        }
        if (mPreTv != null) {
            mPreTv.setText(R.string.not_set_temp);
        }
        loadApp();
    }

    /**
     * Binds the shared header from the activity, shows both step buttons and the add button, and
     * routes all three clicks to onClick. The progress view and the recycler come from this
     * fragment's own view. This runs before onResume, so loadApp finds them set.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStepIcon = getActivity().findViewById(R.id.ic_guide);
        mStepTitle = getActivity().findViewById(R.id.tv_title_step);
        mPreTv = getActivity().findViewById(R.id.step_left);
        mNextTv = getActivity().findViewById(R.id.step_right);
        mAddBtn = getActivity().findViewById(R.id.tv_guide_add);
        mPreTv.setVisibility(View.VISIBLE);
        mNextTv.setVisibility(View.VISIBLE);
        mNextTv.setText(R.string.bind_done);
        mAddBtn.setVisibility(View.VISIBLE);
        mNextTv.setOnClickListener(this);
        mPreTv.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mStepIcon.setBackgroundResource(R.drawable.ic_app_limit_guide);
        mStepTitle.setText(R.string.main_app_limit_title);

        initViews(view);
    }

    private void initViews(View view) {
        initProgressView(view);
        initRecycler(view);
    }

    private void initProgressView(View view) {
        mProgressView = view.findViewById(R.id.progress_view);
    }

    private void initRecycler(View viewRoot) {
        mRecyclerView = viewRoot.findViewById(R.id.app_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new AppListAdapter(getActivity(), new AppListMultiItem(), mAppList);
        // Rows are either groups or single apps, and each kind opens its own editor. Any other
        // object is only logged.
        mAdapter.setOnItemClickListener(new AppListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                if (data instanceof AppInfo) {
                    handleClickAppInfoItem((AppInfo) data);
                } else if (data instanceof GroupInfo) {
                    handleClickGroupItem((GroupInfo) data);
                } else {
                    Logger.error(TAG, "unknown item");
                }
            }
        });
        mAdapter.setOnCountChangedListener(new AppLimitCountListener(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Hides the list, shows progress and asks the use case for apps of the single type listed
     * below. Results come back in onSuccess or onError.
     */
    private void loadApp() {
        showListView(false);
        showProgressView(true);
        // Start time for the minimum progress duration checked in onSuccess.
        final long showProgressTime = System.currentTimeMillis();
        ArrayList<Integer> appTypes = new ArrayList<>();
        appTypes.add(4);
        final GetAppInfoByType useCase = new GetAppInfoByType(getActivity(), GetAppInfoDataSource.getInstance(), appTypes);
        GetAppInfoByType.RequestValues requestValues = new GetAppInfoByType.RequestValues();
        UseCaseHandler.getInstance().execute(useCase, requestValues, new UseCase.UseCaseCallback<GetAppInfoByType.ResponseValue>() {
            @Override
            public void onSuccess(GetAppInfoByType.ResponseValue response) {
                // A null response or a detached fragment ends the load here, leaving the progress
                // view shown and the list hidden.
                if (response == null || !isAdded()) {
                    Logger.error(TAG, "onSuccess -> response is null or Fragment not attached to context");
                    return;
                }
                final long deltaTime = System.currentTimeMillis() - showProgressTime;
                // Example: a result after 200 ms posts the swap 400 ms later, and one after 700 ms
                // swaps at once. The data below is set straight away in both cases; only the
                // visibility change waits.
                if (deltaTime < NUM_600) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showProgressView(false);
                            showListView(true);
                        }
                    }, NUM_600 - deltaTime);
                } else {
                    showProgressView(false);
                    showListView(true);
                }
                List<AppInfo> appLists = response.getAppInfoList();
                Collections.sort(appLists);
                List<Object> dataList = new ArrayList<>();
                List<GroupInfo> groupList = GroupInfoProviderHelper.queryAllGroupInfosAsList(getActivity(), mStudentId);
                // Runs before the groups are sorted and added, so the rows show the updated names.
                // Renamed groups are also written back through the provider.
                refreshGroupName(groupList, appLists);

                Collections.sort(groupList);
                // Rows are all groups first, then the filtered apps. The adapter gets this list
                // and mAppList is pointed at it.
                dataList.addAll(groupList);
                List<AppInfo> appInfoList = removeAppsNotRestricted(appLists);
                dataList.addAll(appInfoList);
                mAdapter.setData(dataList);
                mAppList = dataList;
            }

            @Override
            public void onError() {
                showProgressView(false);
            }
        });
    }

    /**
     * Both step buttons store the per-student app-limit flag and call the host's handleNextNew
     * with the same arguments. Only the left one first erases settings through noSet. The add
     * button opens the app list screen.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.step_left:
                noSet();
                CommonUtils.setContractAppLimitSetFlag(getActivity(), mStudentId, false);
                ((ContractGuideActivity) getActivity()).handleNextNew(3, false, true, false);
                break;
            case R.id.step_right:
                CommonUtils.setContractAppLimitSetFlag(getActivity(), mStudentId, true);
                ((ContractGuideActivity) getActivity()).handleNextNew(3, false, true, false);
                break;
            case R.id.tv_guide_add:
                startAppListActivity();
                break;
            default:
                break;
        }
    }

    private void startAppListActivity() {
        Intent intent = new Intent(getContext(), AppListActivity.class);
        SafeContext.startActivity(getActivity(), intent, "ContractAppLimitFragment: AppListActivity");
    }

    /**
     * Deletes every limit group for the student and resets every app's time to default, so the
     * step is left with no group or app limits.
     */
    private void noSet() {
        GroupInfoProviderHelper.clearAllData(getActivity(), mStudentId);
        AppTimeProviderHelper.updateAllAppTimeToDefault(getActivity(), mStudentId);
    }

    private void showListView(boolean isShow) {
        mRecyclerView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showProgressView(boolean isShow) {
        mProgressView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 处理点击时间限制组
     *
     */
    private void handleClickGroupItem(GroupInfo groupInfo) {
        // Opens the batch editor in modify mode for this group, started for a result with request
        // code 4.
        ReporterUtils.report(163);
        Intent intent = new Intent(getActivity(), AppBatchSettingsActivity.class);
        intent.putExtra("modify_group", true);
        intent.putExtra("set_time_limit_group", groupInfo);
        startActivityForResult(intent, 4);
    }

    /**
     * 处理点击单个应用
     *
     * @param appInfo appInfo
     */
    private void handleClickAppInfoItem(AppInfo appInfo) {
        // When an app's limit is off and its type is not 0, the dialog opens with the limit
        // switched on and, if the stored time is 0, a time of 30. Example: a disabled app of
        // non-zero type with time 0 opens as enabled with 30. Apps of type 0 open unchanged. The
        // dialog is started for a result with request code 2.
        SimpleAppInfo simpleInfo = new SimpleAppInfo(appInfo);
        if (! simpleInfo.isTimeEnabled() && simpleInfo.getType() != 0) {
            simpleInfo.setTimeEnabled(true);
            if (simpleInfo.getRestrictedTimeMin() == 0) {
                simpleInfo.setRestrictedTimeMin(30);
            }
        }

        Intent intent = new Intent(getActivity(), TimeLimitDialogActivity.class);
        intent.putExtra("set_time_limit_app", simpleInfo);
        intent.putExtra("set_time_limit_is_batch", false);
        startActivityForResult(intent, 2);
    }

    /**
     * Keeps a group's name if it equals the new_group_title text built from any member app in the
     * loaded list. Otherwise the group is renamed to the text built from its first member that is
     * in the list, and the new name is saved. Nothing changes when either list is empty or no
     * student id is set. Example: group "Games" holds apps A and B, and neither generated name is
     * "Games", so it takes A's generated name.
     */
    private void refreshGroupName(List<GroupInfo> groupInfoList, List<AppInfo> appLists) {
        if (groupInfoList == null || groupInfoList.isEmpty() || appLists.isEmpty() || TextUtils.isEmpty(mStudentId)) {
            return;
        }

        // Lookup from package name to loaded app. A repeated package keeps the last entry.
        Map<String, AppInfo> packageAppInfoTable = new ArrayMap<>();
        for (AppInfo appInfo : appLists) {
            if (appInfo == null) {
                continue;
            }
            packageAppInfoTable.put(appInfo.getPackageName(), appInfo);
        }

        // 组名与组内任一应用生成的默认名都不一致时，改为第一个应用生成的默认名
        for (int i = 0, size = groupInfoList.size(); i < size; ++i) {
            GroupInfo groupInfo = groupInfoList.get(i);
            if (groupInfo == null || groupInfo.getPackageNames() == null || groupInfo.getPackageNames().isEmpty()) {
                continue;
            }

            // Starts as "rename" and is cleared by the first member whose generated name matches.
            // defaultGroupName holds the generated name of the first member found.
            boolean isToBeUpdated = true;
            String defaultGroupName = "";
            for (String packageName : groupInfo.getPackageNames()) {
                AppInfo appInfo = packageAppInfoTable.get(packageName);
                // Packages that are not in the loaded app list are ignored. If none match,
                // defaultGroupName stays empty and the group keeps its name.
                if (appInfo == null) {
                    continue;
                }
                String groupName = getString(R.string.new_group_title, appInfo.getName());
                if (TextUtils.isEmpty(defaultGroupName)) {
                    defaultGroupName = groupName;
                }
                if (groupName.equals(groupInfo.getGroupName())) {
                    isToBeUpdated = false;
                    break;
                }
            }
            if (isToBeUpdated && !TextUtils.isEmpty(defaultGroupName)) {
                // groupInfoList.get(i) is the same object as groupInfo, so the name logged and
                // stored below is the new one.
                groupInfoList.get(i).setGroupName(defaultGroupName);
                Logger.debug(TAG, "refreshGroupName -> updateGroupName:" + groupInfo.getGroupId() + "," + groupInfo.getGroupName());
                GroupInfoProviderHelper.updateGroupName(getActivity(), groupInfo.getGroupId(),
                        groupInfo.getGroupName(), mStudentId);
            }
        }
    }

    /**
     * 只保留已打开时间限制的应用和类型为 0 的应用
     *
     * @param appInfoList appInfoList
     */
    private List<AppInfo> removeAppsNotRestricted(List<AppInfo> appInfoList) {
        // Null or empty input is returned as it is, not as a new list.
        if (appInfoList == null || appInfoList.size() == 0) {
            return appInfoList;
        }
        List<AppInfo> appInfoTmp = new ArrayList<>();
        // Walking from the end puts the result in reverse order of the sorted input: kept apps [A,
        // B, C] come out as [C, B, A]. Null entries are dropped.
        for (int i = appInfoList.size() - 1; i >= 0; i--) {
            AppInfo appInfo = appInfoList.get(i);
            if (appInfo == null) {
                continue;
            }
            if (appInfo.isRestrictedTimeEnabled()) {
                appInfoTmp.add(appInfo);
            } else if (appInfo.getType() == 0) {
                // An app of type 0 that also has its limit enabled is added only once.
                appInfoTmp.add(appInfo);
            }
        }
        return appInfoTmp;
    }
}
