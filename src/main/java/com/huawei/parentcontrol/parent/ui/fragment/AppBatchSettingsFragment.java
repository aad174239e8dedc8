/*
 * Shows the child's installed apps of one category as a check list so a parent can pick several
 * and give them one shared time limit, either as a new group or by editing an existing one. A
 * group passed through newInstance(GroupInfo) switches on edit mode: a different button bar, and
 * the group's apps pre-checked and moved to the top. onCreate reads the arguments and the student
 * id, onCreateView builds the views and then starts an asynchronous app load, and the check
 * callbacks keep the select-all box and the action button in step with the adapter. The selected
 * package names travel in a SimpleAppInfo to TimeLimitDialogActivity, and an OK result closes the
 * host activity with that same result.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.AppInfo;
import com.huawei.parentcontrol.parent.data.GroupInfo;
import com.huawei.parentcontrol.parent.data.SimpleAppInfo;
import com.huawei.parentcontrol.parent.helper.GroupInfoProviderHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.barchart.BarChartUtils;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.ui.activity.TimeLimitDialogActivity;
import com.huawei.parentcontrol.parent.ui.adapter.recycler.AppListAdapter;
import com.huawei.parentcontrol.parent.ui.adapter.recycler.AppListMultiItem;
import com.huawei.parentcontrol.parent.utils.usecase.GetAppInfoByType;
import com.huawei.parentcontrol.parent.utils.usecase.GetAppInfoDataSource;
import com.huawei.parentcontrol.parent.utils.usecase.UseCase;
import com.huawei.parentcontrol.parent.utils.usecase.UseCaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppBatchSettingsFragment extends Fragment
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "AppBatchSettingsFragment";

    private static final String ARG_GROUP = "arg_group";

    /**
     * Request code used by both handleBatchLimit and handleUpdateLimit and matched in
     * onActivityResult.
     */
    private static final int REQUEST_TIME_LIMIT = 2;

    /**
     * Minimum time in milliseconds that the progress view stays up; changeView delays the switch
     * to the list until this much time has passed since loadApp began.
     */
    private static final int MIN_PROGRESS_MILLIS = 600;

    /**
     * Height in dp taken off the content height before the progress view is centred in
     * initProgressView.
     */
    private static final int TOP_OFFSET_DP = 120;

    /**
     * Taken from getActivity() in onCreate and used for the adapter, dialogs, intents and provider
     * queries.
     */
    private Context mContext;

    private AppListAdapter mAdapter;

    private RecyclerView mRecyclerView;

    /**
     * Backing list given to the adapter; replaced by a fresh list each time a load succeeds.
     */
    private List<Object> mAppList = new ArrayList<>();

    /**
     * Non-null only when a group came in the arguments, and in that case mIsGroupEditMode is true.
     */
    private GroupInfo mGroup;

    private boolean mIsGroupEditMode = false;

    /**
     * True from the start of loadApp until its callback finishes; onQueryTextChange ignores search
     * input while it is set.
     */
    private boolean mIsLoading = false;

    /**
     * Cached account user id; scopes the group-map lookup and the group deletion.
     */
    private String mStudentId;

    private View mProgressView;

    private View mEmptyView;

    /**
     * Shown in place of mContentView when a search filter leaves no rows.
     */
    private LinearLayout mEmptySearchView;

    private RelativeLayout mContentView;

    // toggles the item's check box on click
    private static AppListAdapter.OnItemClickListener sOnItemClickListener = new AppListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, Object object, int position) {
            if (view == null) {
                Logger.error(TAG, "onItemClick -> view is null");
                return;
            }
            ((CheckBox) view.findViewById(R.id.checkbox_app_limit_child)).toggle();
        }
    };

    private CheckBox mAllCheckBox;

    /**
     * Holds the select-all box; updateCheckAllBox hides it whenever the adapter has no rows.
     */
    private View mCheckBoxContainer;

    /**
     * Assigned only in group edit mode, while mSetTimeBtn is assigned only in create mode;
     * updateButton and the search callback pick one by mIsGroupEditMode, so the unassigned button
     * is never used.
     */
    private Button mUpdateBtn;

    private Button mSetTimeBtn;

    /**
     * costTime is the time the load took in milliseconds. For example, a 200 ms load posts the
     * swap 400 ms later, while a 900 ms load swaps at once, so the spinner never flashes for less
     * than 600 ms.
     */
    private void changeView(long costTime) {
        if (costTime < MIN_PROGRESS_MILLIS) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showProgressView(false);
                    showListView(true);
                }
            }, MIN_PROGRESS_MILLIS - costTime);
        } else {
            showProgressView(false);
            showListView(true);
        }
    }

    /**
     * Returns an empty string for a null or empty selection. One app gives that app's name, and
     * several give new_group_title formatted with the first app's name. The result is also empty
     * if the first item is not an AppInfo.
     */
    private String getAppLimitTimeTitle(List<Object> selectedApps) {
        int size = 0;
        if (selectedApps == null || (size = selectedApps.size()) == 0) {
            return "";
        }

        if (size == 1) {
            Object object = selectedApps.get(0);
            if (object instanceof AppInfo) {
                return ((AppInfo) object).getName()
                    .toString();
            }
        } else {
            Object object = selectedApps.get(0);
            if (object instanceof AppInfo) {
                return getString(R.string.new_group_title,
                    ((AppInfo) object).getName()
                        .toString());
            }
        }
        return "";
    }

    /**
     * Keeps the package names of AppInfo items in selection order and skips any other objects; the
     * list must not be null because it is iterated directly.
     */
    private List<String> getBatchPackages(List<Object> selectedApps) {
        List<String> packageList = new ArrayList<>();
        for (Object object : selectedApps) {
            if (object instanceof AppInfo) {
                packageList.add(((AppInfo) object).getPackageName());
            }
        }
        return packageList;
    }

    /**
     * Builds a placeholder AppInfo that stands for the whole selection: type 1, a 30 minute
     * default limit, no background time, with the restriction enabled. It is wrapped in a
     * SimpleAppInfo marked as a batch and carrying the selected packages, and the dialog's result
     * comes back through onActivityResult.
     */
    private void handleBatchLimit() {
        AppInfo custom = new AppInfo();
        List<Object> selectedApps = mAdapter.getCheckedItems();
        custom.setName(getAppLimitTimeTitle(selectedApps));
        custom.setType(1);

        custom.setRestrictedTimeMin(30);
        custom.setRestrictedBackgroundTimeMin(0);
        custom.setRestrictedTimeEnabled(true);
        Intent intent = new Intent(mContext, TimeLimitDialogActivity.class);
        SimpleAppInfo simpleAppInfo = new SimpleAppInfo(custom);
        simpleAppInfo.setBatch(true);
        simpleAppInfo.setBatchPackages(getBatchPackages(selectedApps));
        intent.putExtra("set_time_limit_app", simpleAppInfo);
        intent.putExtra("set_time_limit_is_batch", true);
        startActivityForResult(intent, REQUEST_TIME_LIMIT);
    }

    /**
     * Asks for confirmation before deleting the group. On OK the group is removed for this student
     * and the host finishes with RESULT_OK, and either button reports its own event. mGroup must
     * be set here, and it is, because the delete button only gets a listener in edit mode.
     */
    private void handleDelLimit() {
        new AlertDialog.Builder(mContext).setMessage(R.string.new_group_clear_alert)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ReporterUtils.report(269);
                    GroupInfoProviderHelper.deleteGroupInfo(mContext, mGroup.getGroupId(), mStudentId);

                    // finish after delete it
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ReporterUtils.report(268);
                }
            })
            .show();
    }

    /**
     * Runs for every single-item check change, so the select-all box and the action button always
     * reflect the current checks.
     */
    private void handleOnItemCheck() {
        updateCheckAllBox();
        updateButton();
    }

    /**
     * Seeds the dialog with the group's current name, type, time and background time, and enables
     * the restriction only for type 1. It flags group edit mode, passes the group id, and sends
     * the packages checked now, so apps the user added or unchecked are included.
     */
    private void handleUpdateLimit() {
        if (mGroup == null) {
            return;
        }

        AppInfo custom = new AppInfo();
        custom.setName(mGroup.getGroupName());
        custom.setType(mGroup.getType());

        custom.setRestrictedTimeMin(mGroup.getTime());
        custom.setRestrictedBackgroundTimeMin(mGroup.getGroupBackgroundTime());
        custom.setRestrictedTimeEnabled(mGroup.getType() == 1);
        SimpleAppInfo simpleAppInfo = new SimpleAppInfo(custom);
        simpleAppInfo.setBatch(true);
        simpleAppInfo.setGroupEditMode(true);
        simpleAppInfo.setGroupId(mGroup.getGroupId());
        List<Object> selectedApps = mAdapter.getCheckedItems();
        simpleAppInfo.setBatchPackages(getBatchPackages(selectedApps));
        Intent intent = new Intent(mContext, TimeLimitDialogActivity.class);
        intent.putExtra("set_time_limit_app", simpleAppInfo);
        intent.putExtra("set_time_limit_is_batch", true);
        // Edit mode adds this extra on top of the two batch extras that create mode also sends.
        intent.putExtra("set_time_is_batch_edit", true);
        startActivityForResult(intent, REQUEST_TIME_LIMIT);
    }

    /**
     * Only the bar for the current mode is made visible, and only its buttons get click listeners
     * and field references.
     */
    private void initBatchView(View view) {
        if (mIsGroupEditMode) {
            view.findViewById(R.id.set_group).setVisibility(View.GONE);
            view.findViewById(R.id.modify_group).setVisibility(View.VISIBLE);
            view.findViewById(R.id.del_button).setOnClickListener(this);
            mUpdateBtn = ((Button) view.findViewById(R.id.update_button));
            mUpdateBtn.setOnClickListener(this);
        } else {
            view.findViewById(R.id.set_group).setVisibility(View.VISIBLE);
            view.findViewById(R.id.modify_group).setVisibility(View.GONE);
            mSetTimeBtn = ((Button) view.findViewById(R.id.next_button));
            mSetTimeBtn.setOnClickListener(this);
        }
        mAllCheckBox = ((CheckBox) view.findViewById(R.id.checkbox_all));
        mAllCheckBox.setOnCheckedChangeListener(this);
        mCheckBoxContainer = view.findViewById(R.id.checkbox_all_layout);
    }

    private void initEmptyView(View rootView) {
        mEmptyView = rootView.findViewById(R.id.empty_view);
        mEmptySearchView = rootView.findViewById(R.id.ll_empty_view);
        mContentView = rootView.findViewById(R.id.rl_content_view);
    }

    /**
     * The progress view's top margin depends on the activity's content height, which is known only
     * after layout, so the calculation waits for the first global layout. For example, 2000 px of
     * content minus 360 px for 120 dp at 3x density minus a 120 px spinner leaves 1520, which
     * gives a 760 px top margin.
     */
    private void initProgressView(View rootView) {
        mProgressView = rootView.findViewById(R.id.progress_view);

        // calculate top margin
        final Activity activity = getActivity();
        if (activity != null) {
            final View contentView = activity.findViewById(android.R.id.content);
            contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // remove listener
                        contentView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);

                        // extract all other height
                        int leftHeight = contentView.getHeight() - BarChartUtils
                            .dip2px(mContext, TOP_OFFSET_DP)
                            - mProgressView.getHeight();
                        RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, leftHeight / 2, 0, 0);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        mProgressView.setLayoutParams(layoutParams);
                    }
                });
        }
    }

    /**
     * The adapter starts out on the still-empty mAppList. In edit mode it also receives the group,
     * and the app-to-group map is requested in the background before the adapter is attached.
     */
    private void initRecycler(View view) {
        mRecyclerView = view.findViewById(R.id.app_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new AppListAdapter(mContext, new AppListMultiItem(), mAppList, true);
        mAdapter.setOnItemClickListener(sOnItemClickListener);
        mAdapter.setOnItemCheckListener(new AppListAdapter.OnItemCheckListener() {
            @Override
            public void onItemCheck(CompoundButton buttonView, Object object, int position,
                boolean isChecked) {
                handleOnItemCheck();
            }
        });
        if (mIsGroupEditMode) {
            mAdapter.setGroup(mGroup);
        }

        loadAppGroupMap();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * These steps must finish before loadApp runs, because the load callback uses the adapter, the
     * select-all box and the mode's button.
     */
    private void initViews(View rootView) {
        initEmptyView(rootView);
        initProgressView(rootView);
        initRecycler(rootView);
        initBatchView(rootView);
    }

    /**
     * Hides the empty view and list, shows the spinner, and records the start time for changeView.
     * It then asks the use case for apps filtered to the single type 4.
     */
    private void loadApp() {
        mIsLoading = true;
        showEmptyView(false);
        showProgressView(true);
        showListView(false);
        final long startTime = System.currentTimeMillis();
        List<Integer> appTypes = new ArrayList<>();// filter category
        appTypes.add(4);
        GetAppInfoByType usecase = new GetAppInfoByType(mContext,
            GetAppInfoDataSource.getInstance(),
            appTypes);
        GetAppInfoByType.RequestValues requestValues = new GetAppInfoByType.RequestValues();
        UseCaseHandler.getInstance()
            .execute(usecase, requestValues, new UseCase.UseCaseCallback<GetAppInfoByType.ResponseValue>() {
                @Override
                public void onSuccess(GetAppInfoByType.ResponseValue response) {
                    if (response == null) {
                        Logger.error(TAG, "onSuccess -> response is null");
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    changeView(currentTime - startTime);
                    List<AppInfo> apps = response.getAppInfoList();
                    // Sorting in place by AppInfo's natural order happens before reArrangeItems,
                    // so both of its partitions keep the sorted order.
                    Collections.sort(apps);
                    if (mIsGroupEditMode) {
                        apps = reArrangeItems(apps);
                    }
                    // A new list replaces the old reference, so the fragment and the adapter both
                    // hold the freshly loaded data.
                    mAppList = new ArrayList<Object>(apps);
                    mAdapter.setData(mAppList);
                    // Refreshed after the data is set, so pre-checked group apps in edit mode are
                    // reflected in the select-all box and the button.
                    updateCheckAllBox();
                    updateButton();
                    mIsLoading = false;
                }

                @Override
                public void onError() {
                    // The error path hides the spinner and shows the empty view but leaves the
                    // list hidden.
                    showEmptyView(true);
                    showProgressView(false);
                    mIsLoading = false;
                }
            });
    }

    // load the app-to-group map in the background
    private void loadAppGroupMap() {
        // The job's return value is not used; it returns 0 only to satisfy the generic type and is
        // submitted with a null callback.
        MyThreadPool.IJob<Object> iJob = new MyThreadPool.IJob<Object>() {
            @Override
            public Object run() {
                mAdapter.setGroupMap(GroupInfoProviderHelper.getAllAppGroupMap(mContext, mStudentId));
                return 0;
            }
        };

        MyThreadPool.getInstance().submit(iJob, null);
    }

    /**
     * No arguments, so onCreate leaves the fragment in create mode.
     */
    public static AppBatchSettingsFragment newInstance() {
        return new AppBatchSettingsFragment();
    }

    /**
     * The group is stored as a Parcelable under ARG_GROUP; onCreate reads it back and turns on
     * edit mode.
     */
    public static AppBatchSettingsFragment newInstance(GroupInfo group) {
        AppBatchSettingsFragment fragment = new AppBatchSettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GROUP, group);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stable partition that puts the group's member apps first and all others after, each part
     * keeping its incoming order, and marks every member as checked in the adapter. For example,
     * sorted [A, B, C, D] with group packages {C, A} gives [A, C, B, D] with A and C checked. With
     * no group the input is returned unchanged.
     */
    private List<AppInfo> reArrangeItems(List<AppInfo> appInfos) {
        if (mGroup == null) {
            return appInfos;
        }

        // all checked values in front
        List<String> packages = mGroup.getPackageNames();
        List<AppInfo> appss = new ArrayList<>();
        List<AppInfo> temp = new ArrayList<>();
        for (AppInfo appInfo : appInfos) {
            String currentPackage = appInfo.getPackageName();
            if (packages.contains(currentPackage)) {
                appss.add(appInfo);
                mAdapter.setItemCheck(currentPackage, true);
            } else {
                temp.add(appInfo);
            }

        }
        List<AppInfo> apps = new ArrayList<>(appss);
        apps.addAll(temp);
        return apps;
    }

    /**
     * The show helpers check for null, so a call before the matching view has been looked up does
     * nothing.
     */
    private void showEmptyView(boolean show) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showListView(boolean show) {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showProgressView(boolean show) {
        if (mProgressView != null) {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Enables the current mode's action button only while at least one item is checked.
     */
    private void updateButton() {
        boolean on = mAdapter.isHasChecked();
        if (mIsGroupEditMode) {
            mUpdateBtn.setEnabled(on);
        } else {
            mSetTimeBtn.setEnabled(on);
        }

    }

    /**
     * Hidden when the adapter has no rows, for example after a search that matches nothing.
     * Otherwise the box is synced with the listener detached, so the programmatic setChecked does
     * not reach onCheckedChanged, which would overwrite the individual checks and report a click.
     */
    private void updateCheckAllBox() {
        if (mAdapter.getItemCount() == 0) {
            mCheckBoxContainer.setVisibility(View.GONE);
        } else {
            mCheckBoxContainer.setVisibility(View.VISIBLE);
            mAllCheckBox.setOnCheckedChangeListener(null);
            mAllCheckBox.setChecked(mAdapter.isAllChecked());
            mAllCheckBox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Only an OK result from the time-limit dialog is passed on: the host gets the same code and
     * data and then finishes. A cancel leaves the current selection on screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TIME_LIMIT:
                if (resultCode == Activity.RESULT_OK) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.setResult(resultCode, data);
                        activity.finish();
                    }
                }
                break;
        }
    }

    /**
     * Reached only by user taps on the select-all box, because updateCheckAllBox detaches the
     * listener. It applies the state to all items, refreshes the button, and reports a separate
     * event for each mode and direction.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mAdapter.setAllCheck(isChecked);
        updateButton();
        if (isChecked) {
            if (mIsGroupEditMode) {
                // 编辑清单页-点击"全选"按钮
                ReporterUtils.report(259);
            } else {
                // 设置分组清单页-点击"全选"按钮
                ReporterUtils.report(154);
            }
        } else {
            if (mIsGroupEditMode) {
                // 编辑清单页-点击"全部不选"按钮
                ReporterUtils.report(260);
            } else {
                // 设置分组清单页-点击 "全部不选"按钮
                ReporterUtils.report(155);
            }
        }
    }

    /**
     * Dispatches on the view id. Delete and update are wired only in edit mode and next only in
     * create mode, so each case only fires in its own mode.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            Logger.error(TAG, "onClick -> view is null");
            return;
        }
        int selectedId = v.getId();
        switch (selectedId) {
            case R.id.del_button:
                // 编辑清单页-点击"清空清单"按钮
                ReporterUtils.report(267);
                handleDelLimit();
                break;
            case R.id.update_button:
                handleUpdateLimit();
                break;
            case R.id.next_button:
                // 设置分组清单页-点击"下一步"按钮
                Logger.debug(TAG, "report2 BATCH_SETTING_LIST_PAGE_NEXT");
                handleBatchLimit();
                break;
            default:
                break;
        }
    }

    /**
     * A missing bundle or a missing group leaves create mode; a group present in the arguments
     * switches on edit mode.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mContext = getActivity();
        mStudentId = AccountLoginClient.getInstance()
            .getCacheUserId();
        if (bundle != null) {
            GroupInfo group = bundle.getParcelable(ARG_GROUP);
            if (group != null) {
                mGroup = group;
                mIsGroupEditMode = true;
            }
        }
    }

    /**
     * A null inflater yields no view, and the fragment then skips both setup and loading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        if (inflater == null) {
            Logger.error(TAG, "onCreateView -> inflater is null");
            return null;
        }
        // Views are built before the load starts because the load callback touches them.
        View rootView = inflater.inflate(R.layout.fragment_app_batch_settings, container, false);
        initViews(rootView);
        loadApp();
        return rootView;
    }

    /**
     * Called by the host's search field. While a load runs it returns true without filtering, so
     * text typed then is not applied. Null text returns false. Otherwise the adapter filters
     * asynchronously, and on completion the select-all box is resynced and the content is swapped
     * for the empty-search view when no rows match; in create mode the next button is hidden and
     * shown with the content.
     */
    public boolean onQueryTextChange(String newText) {
        if (mIsLoading) {
            Logger.error(TAG, "onQueryTextChange -> loading");
            return true;
        }

        if (newText == null) {
            Logger.error(TAG, "onQueryTextChange -> the input newText is null");
            return false;
        } else {
            mAdapter.getFilter()
                .filter(newText, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        updateCheckAllBox();
                        // show empty layout
                        if (mAdapter.getItemCount() == 0) {
                            // show empty view
                            mEmptySearchView.setVisibility(View.VISIBLE);
                            mContentView.setVisibility(View.GONE);
                            if (!mIsGroupEditMode) {
                                mSetTimeBtn.setVisibility(View.GONE);
                            }
                        } else {
                            // hide empty view
                            mEmptySearchView.setVisibility(View.GONE);
                            mContentView.setVisibility(View.VISIBLE);
                            if (!mIsGroupEditMode) {
                                mSetTimeBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            return true;
        }
    }
}
