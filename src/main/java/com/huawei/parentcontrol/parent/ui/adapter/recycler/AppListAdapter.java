/*
 * Shows a mixed list of apps and app groups in one RecyclerView, in either a plain list mode with
 * sectioned dividers or a batch mode with checkboxes. Callers hand a list to setData, which
 * replaces the displayed list and copies it into a separate source list; the filter searches that
 * source list and swaps only the displayed list. Check state lives in a map keyed by package name,
 * so it survives filtering and rebinding, and getCheckedItems, isAllChecked and setAllCheck all
 * read or write that map. Row clicks and checkbox changes go out through the registered listeners.
 */
package com.huawei.parentcontrol.parent.ui.adapter.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.AppInfo;
import com.huawei.parentcontrol.parent.data.GroupInfo;
import com.huawei.parentcontrol.parent.data.database.helper.AppListDbHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.GroupBitmapUtils;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * App List Adapter
 *
 */
public class AppListAdapter extends MultiItemBaseRecyclerAdapter<Object> implements Filterable {
    /**
     * Sentinel meaning no group count has been recorded yet, so the first count is stored without
     * notifying the listener.
     */
    private static final int DEFAULT_LAST_COUNT = -1;

    private static final String TAG = "AppListAdapter";

    private final Context mContext;

    /**
     * Fixed at construction; it selects checkboxes versus arrows, which TextView gets the status
     * text, and the divider style.
     */
    private boolean mIsBatchMode = false;

    private CountChangedListener mCountListener;

    private OnItemCheckListener mOnItemCheckListener;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Group currently being edited; only read in batch mode to relabel apps that already belong to
     * it.
     */
    private GroupInfo mGroup;

    /**
     * Keyed by package name, so two items with the same package share one check state; entries
     * remain after filtering or setData.
     */
    private Map<String, Boolean> mItemCheckedMap = new HashMap<>();

    /**
     * Maps a package to the group it belongs to, used for the summary text of apps with no status
     * of their own.
     */
    private Map<String, GroupInfo> mPkgGroupMap = new HashMap<>();

    /**
     * Unfiltered copy of the data; the filter, getCheckedItems and the group count read this list
     * rather than the displayed one.
     */
    private List<Object> mSourceList;

    private int mLastCount = DEFAULT_LAST_COUNT;

    /**
     * Construction Function
     *
     * @param context Context
     * @param typeDelegate Adapter Multiple Items Control Class,
     *     which cannot be null,Type ID which cannot be repeated
     * @param dataList data list
     */
    public AppListAdapter(Context context, IMultiItem<Object> typeDelegate, List<Object> dataList) {
        super(context, typeDelegate, dataList);
        mContext = context;
        // Aliases the initial data list, so until setData or the filter replaces mItemDataList
        // both fields name the same list object.
        mSourceList = mItemDataList;
    }

    public AppListAdapter(Context context, IMultiItem<Object> typeDelegate,
                          List<Object> dataList, boolean isBatch) {
        this(context, typeDelegate, dataList);
        // Delegates first, so mIsBatchMode is still false while the base constructor runs.
        mIsBatchMode = isBatch;
    }

    /**
     * Builds the right-hand text of a group row from the group's rule type; unknown types fall
     * back to the default rule text.
     */
    private String createGroupLimitStr(GroupInfo groupInfo) {
        switch (groupInfo.getType()) {
            case 1:
                // The limit shown is foreground plus background minutes, e.g. 60 + 30 gives 90
                // minutes passed to the formatter.
                int time = groupInfo.getTime() + groupInfo.getGroupBackgroundTime();
                return mContext.getString(R.string.new_group_time_limit,
                        TimeUtils.formatMinsToHourandMin(mContext, time));
            case 2:
                return mContext.getString(R.string.main_setting_whitelist_title);
            case 3:
                return mContext.getString(R.string.web_app_forbid);
            case 0:
            default:
                return mContext.getString(R.string.new_group_rule_default);
        }
    }

    /**
     * Same type-to-label mapping as createGroupLimitStr, but returns a resource id and shows a
     * plain label for type 1 instead of the minutes.
     */
    private int getAppInGroupStrIdByType(int type) {
        int id;
        switch (type) {
            case 1:
                id = R.string.new_limited_time_use;
                break;
            case 2:
                id = R.string.main_setting_whitelist_title;
                break;
            case 3:
                id = R.string.web_app_forbid;
                break;
            case 0:
            default:
                id = R.string.new_group_rule_default;
                break;
        }
        return id;
    }

    /**
     * Only group types 1 and 2 produce a label; any other type, a missing package or an unmapped
     * package yields an empty summary.
     */
    private String getAppInGroupStrByPkg(String packageName) {
        GroupInfo groupInfo;
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        if (mPkgGroupMap == null || !mPkgGroupMap.containsKey(packageName)) {
            return "";
        } else {
            groupInfo = mPkgGroupMap.get(packageName);
            if (groupInfo == null) {
                return "";
            }
        }

        switch (groupInfo.getType()) {
            case 1:
                return mContext.getString(R.string.new_limited_time_use);
            case 2:
                return mContext.getString(R.string.main_setting_whitelist_title);
            default:
                return "";
        }
    }

    /**
     * Query the names of the apps in the group
     *
     * @return app names of the group
     */
    private List<String> createGroupSubNames(GroupInfo groupInfo) {
        // The group id is turned into a string and looked up in the database; this runs inside
        // performFiltering, off the UI thread.
        return AppListDbHelper.queryAppNameByPackage(String.valueOf(groupInfo.getGroupId()));
    }

    /**
     * Counts only GroupInfo entries of the unfiltered source, so filtering does not change the
     * count.
     */
    private int getGroupCount() {
        int count = 0;
        for (Object item : mSourceList) {
            if (item instanceof GroupInfo) {
                count++;
            }
        }
        return count;
    }

    /**
     * Get the ID of the TextView that needs to be displayed
     *
     * @return id
     */
    private int getTextId() {
        // In batch mode the status goes into the summary line because the limit-time view is not
        // used there.
        int id;
        if (mIsBatchMode) {
            id = R.id.app_summary;
        } else {
            id = R.id.app_limit_time;
        }
        return id;
    }

    private void handleBindGroup(final ViewHolder holder, final GroupInfo group, final int position) {
        // The summary uses a plural string, so 1 package and 3 packages pick different forms, with
        // the count also passed as the format argument.
        int groupItemCount = group.getPackageNames().size();
        holder.setImage(R.id.app_icon, GroupBitmapUtils.buildGroupBitmapDrawable(mContext,
                group.getPackageNames()))
            .setText(R.id.child_app_name, group.getGroupName())
            .setVisibility(R.id.app_summary, true)
            .setText(R.id.app_summary,
                    mContext.getResources().getQuantityString(R.plurals.new_group_app_count,
                            groupItemCount, groupItemCount))
            .setText(R.id.app_limit_time, createGroupLimitStr(group))
            .setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, group, position);
                    }
                }
            });
    }

    private void handleBindItem(final ViewHolder holder, final AppInfo appInfo,
                                final int position, int itemType) {
        holder.setImage(R.id.app_icon, appInfo.getIcon())
            .setText(R.id.child_app_name, appInfo.getName())
            .setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, appInfo, position);
                    }
                }
            });
        String packageName = appInfo.getPackageName();
        // The summary line is shown only in batch mode; in list mode the status goes to
        // app_limit_time via getTextId.
        holder.setVisibility(R.id.app_summary, mIsBatchMode);
        // The app's own setting status is derived from the item type
        if (itemType == AppListMultiItem.ITEM_WHITE) {
            holder.setText(getTextId(), R.string.main_setting_whitelist_title);
        } else if (itemType == AppListMultiItem.ITEM_RESTRICT) {
            // Restricted apps show total minutes, foreground plus background, e.g. 45 + 15
            // formatted as 60 minutes.
            int time = appInfo.getRestrictedTimeMin() + appInfo.getRestrictedBackgroundTimeMin();
            holder.setText(getTextId(), TimeUtils.formatMinsToHourandMin(mContext, time));
        } else if (itemType == AppListMultiItem.ITEM_FORBID) {
            holder.setText(getTextId(), R.string.web_app_forbid);
        } else {
            // ITEM_OTHER apps have no rule of their own, so the summary shows the group they are
            // in, or an empty string if none.
            holder.setText(R.id.app_summary, getAppInGroupStrByPkg(packageName));
        }

        // Runs after the type-based text so that, for apps inside the edited group, the group's
        // rule label overrides it.
        if (mIsBatchMode) {
            if (mGroup != null) {
                // List of all packages of the group
                List<String> groupPackageName = mGroup.getPackageNames();
                if (groupPackageName != null && groupPackageName.contains(packageName)) {
                    // Show the status of the currently edited group
                    holder.setText(R.id.app_summary, getAppInGroupStrIdByType(mGroup.getType()));
                }
            }
        }

        // Batch selection
        setCheckbox(holder, appInfo, position, packageName);
    }

    private void handleDividerVisible(ViewHolder holder, int position) {
        if (mIsBatchMode) {
            // Batch mode does not display group segmentation content, only single-item sub-divider lines
            if (position == 0) {
                // The first row has no row above it, so its top child divider is hidden.
                holder.setVisibility(R.id.child_divider, false);
            } else {
                holder.setVisibility(R.id.child_divider, true);
            }
            holder.setVisibility(R.id.group_divider, false);
        } else {
            // List mode displays group segmentation section and single item sub-divider line
            final int curItemType = getItemViewType(position);
            // Compare with the neighbouring item types to pick the divider and background style
            final int previousItemType = position > 0 ? getItemViewType(position - 1) : curItemType;
            // In list mode a row's divider and background depend on whether it starts, continues
            // or ends a run of rows with the same item type.
            final int nextItemType = getItemViewType(position + 1);
            // Start of a new section that continues with the next item
            if (position != 0 && curItemType != previousItemType && curItemType == nextItemType) {
                holder.setVisibility(R.id.group_divider, true);
                holder.setVisibility(R.id.child_divider, false);
                // Section start followed by same-type rows: group divider on, child divider off,
                // background value 0.
                holder.setBackgroundResource(0);
            } else {
                holder.setVisibility(R.id.group_divider, false);
                // First row that continues into a same-type row is treated like a section start.
                if (position == 0 && curItemType == nextItemType) {
                    holder.setVisibility(R.id.group_divider, true);
                    holder.setVisibility(R.id.child_divider, false);
                    holder.setBackgroundResource(0);
                } else if (position == 0 && curItemType != nextItemType) {
                    holder.setVisibility(R.id.group_divider, true);
                    holder.setVisibility(R.id.child_divider, false);
                    holder.setBackgroundResource(3);
                } else if (curItemType == previousItemType && curItemType == nextItemType) {
                    holder.setVisibility(R.id.child_divider, true);
                    holder.setBackgroundResource(1);
                } else if (curItemType == previousItemType && curItemType != nextItemType) {
                    holder.setVisibility(R.id.child_divider, true);
                    holder.setBackgroundResource(2);
                } else {
                    // Remaining case: a row differing from both neighbours, again a one-row
                    // section with background value 3.
                    holder.setVisibility(R.id.group_divider, true);
                    holder.setVisibility(R.id.child_divider, false);
                    holder.setBackgroundResource(3);
                }
            }
        }
    }

    /**
     * Compares the current group count with the last one recorded and reports it only when it
     * differs.
     */
    private void notifyGroupCountCountChanged() {
        int groupCount = getGroupCount();
        if (groupCount != mLastCount && mCountListener != null) {
            // The first recorded count is only stored, so e.g. an initial load with 2 groups is
            // silent and a later load with 3 groups calls onCountChanged(3). Without a listener
            // the count is not stored at all.
            if (mLastCount != DEFAULT_LAST_COUNT) {
                mCountListener.onCountChanged(groupCount);
            }
            mLastCount = groupCount;
        }
    }

    /**
     * Shows the checkbox and hides the arrow in batch mode, and the reverse in list mode.
     */
    private void setCheckbox(ViewHolder holder, final AppInfo appInfo,
                             final int position, final String packageName) {
        CheckBox checkBox = holder.getView(R.id.checkbox_app_limit_child);
        if (mIsBatchMode) {
            checkBox.setVisibility(View.VISIBLE);
            boolean isChecked = false;
            Boolean value = mItemCheckedMap.get(packageName);
            if (value != null) {
                isChecked = value;
            }
            // Detaching the listener before setChecked keeps a recycled row's old listener from
            // firing and writing this state to another package.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(isChecked);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                    // The check state is recorded in the map only when a check listener is
                    // registered.
                    if (mOnItemCheckListener != null) {
                        setItemCheck(packageName, status);
                        mOnItemCheckListener.onItemCheck(compoundButton, appInfo, position, status);
                    }
                }
            });

            holder.getView(R.id.arrow).setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.GONE);
            holder.getView(R.id.arrow).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bind data in View
     */
    @Override
    public void bindView(final ViewHolder holder, Object item, final int position) {
        // Dividers are set first for every row; the item is then bound only if its class matches
        // the type the delegate reported.
        int itemType = getItemViewType(position);
        handleDividerVisible(holder, position);

        if (itemType == AppListMultiItem.ITEM_GROUP) {
            // Group information
            if (item instanceof GroupInfo) {
                GroupInfo groupInfo = (GroupInfo) item;
                handleBindGroup(holder, groupInfo, position);
            }

        } else {
            // App information
            if (item instanceof AppInfo) {
                handleBindItem(holder, (AppInfo) item, position, itemType);
            }

        }
    }

    /**
     * Get the checked list
     *
     * @return checked list
     */
    public List<Object> getCheckedItems() {
        // Gathers checked package names first, then walks the unfiltered source so the result
        // follows list order and holds only AppInfo items.
        List<Object> checkedItemList = new ArrayList<>();
        List<String> checkedItemPackageList = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : mItemCheckedMap.entrySet()) {
            Boolean checked = entry.getValue();
            if (checked != null && checked) {
                checkedItemPackageList.add(entry.getKey());
            }
        }
        for (Object item : mSourceList) {
            if (item instanceof AppInfo) {
                String packageName = ((AppInfo) item).getPackageName();
                // Checked packages that are no longer in the source list are dropped from the
                // result.
                if (checkedItemPackageList.contains(packageName)) {
                    checkedItemList.add(item);
                }
            }
        }
        return checkedItemList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Per the Android Filter contract, performFiltering runs on a worker thread and
                // publishResults on the UI thread.
                List<Object> filteredList = new ArrayList<>();
                if (charSequence.toString().isEmpty()) {
                    // An empty query hands back the source list itself, so after publishResults
                    // the displayed and source fields alias the same list again.
                    filteredList = mSourceList;
                } else {
                    // Matching lowercases both sides with an English locale and checks substrings,
                    // e.g. "Ma" becomes "ma" and matches "Maps".
                    String neddle = charSequence.toString().toLowerCase(Locale.ENGLISH);
                    for (Object item : mSourceList) {
                        if (item instanceof AppInfo) {
                            String curAppName = ((AppInfo) item).getName()
                                    .toString().toLowerCase(Locale.ENGLISH);
                            // Include non-case-sensitive cases
                            if (curAppName.contains(neddle)) {
                                filteredList.add(item);
                            }
                        } else if (item instanceof GroupInfo) {
                            GroupInfo groupInfo = (GroupInfo) item;
                            // A group matches if its own name contains the query; otherwise it
                            // matches if any of its apps' names does, e.g. group "Games"
                            // containing "Mail" for query "ma".
                            String curGroupName = groupInfo.getGroupName().toLowerCase(Locale.ENGLISH);
                            if (curGroupName.contains(neddle)) {
                                filteredList.add(item);
                                continue;
                            }
                            // Match the names of the apps in the group
                            List<String> groupAppNameList = createGroupSubNames(groupInfo);
                            // Stops at the first matching app so the group is added only once.
                            for (String appName : groupAppNameList) {
                                if (appName.toLowerCase(Locale.ENGLISH).contains(neddle)) {
                                    filteredList.add(item);
                                    break;
                                }
                            }
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only the displayed list is replaced, so mSourceList stays complete for the next
                // query.
                Object outerObject = filterResults.values;
                if (outerObject instanceof List) {
                    mItemDataList = (List) outerObject;
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Whether the check box is all selected
     *
     * @return true - all items are checked ; false - at least one item is not checked
     */
    public boolean isAllChecked() {
        // Walks the displayed, possibly filtered, rows and skips groups; with no app rows shown it
        // returns true.
        boolean isAllChecked = true;
        for (int i = 0; i < getItemCount(); i++) {
            Object item = mItemDataList.get(i);
            if (item instanceof AppInfo) {
                String packageName = ((AppInfo) item).getPackageName();
                Boolean curChecked = mItemCheckedMap.get(packageName);
                // A package with no map entry counts as unchecked.
                if (curChecked == null || !curChecked) {
                    isAllChecked = false;
                    break;
                }
            }
        }
        return isAllChecked;
    }

    /**
     * To determine whether an item has been selected
     *
     * @return true - has been checked ; false- no checked
     */
    public boolean isHasChecked() {
        boolean isHasChecked = false;
        // Scans the whole map, so packages hidden by the filter or no longer listed still count as
        // checked.
        for (Map.Entry<String, Boolean> entry : mItemCheckedMap.entrySet()) {
            Boolean checked = entry.getValue();
            if (checked != null && checked) {
                isHasChecked = true;
                break;
            }
        }
        return isHasChecked;
    }

    /**
     * Select or deselect all buttons
     *
     * @param checked true - select all ; false- deselect all
     */
    public void setAllCheck(boolean checked) {
        // Affects only the displayed app rows, and notifies each changed position so its checkbox
        // rebinds; the check listener is not called.
        for (int i = 0; i < getItemCount(); i++) {
            Object item = mItemDataList.get(i);
            if (item instanceof AppInfo) {
                String packageName = ((AppInfo) item).getPackageName();
                mItemCheckedMap.put(packageName, checked);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Set the Adapter data source (call notifyDataSetChanged,Fresh list)
     */
    public void setData(List<Object> dataList) {
        // Always refreshes the displayed list immediately.
        setData(dataList, true);
    }

    /**
     * Set the group being edited
     *
     * @param group associated group object
     */
    public void setGroup(GroupInfo group) {
        // Takes effect on the next bind; no refresh is triggered here.
        mGroup = group;
    }

    /**
     * Add a map of the package name and the group to which the package belongs
     *
     * @param packageToGroupMap Map
     */
    public void setGroupMap(Map<String, GroupInfo> packageToGroupMap) {
        // A null or empty map is ignored, so the previous mapping stays in place.
        if (packageToGroupMap == null || packageToGroupMap.size() == 0) {
            return;
        }
        mPkgGroupMap = packageToGroupMap;
    }

    public void setItemCheck(String packageName, boolean checked) {
        // Records state only; the row is not refreshed.
        mItemCheckedMap.put(packageName, checked);
    }

    public void setOnCountChangedListener(CountChangedListener countChangedListener) {
        mCountListener = countChangedListener;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        mOnItemCheckListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Set the Adapter data source (call notifyDataSetChanged,Fresh list)
     */
    public void setData(List<Object> appList, boolean isUpdateNow) {
        // A null list is logged and ignored, leaving both lists and the group count as they were.
        if (appList == null) {
            Logger.error(TAG, "setData -> appList is null");
            return;
        }

        // With isUpdateNow false the displayed list is kept and only the source list changes, so
        // the new data shows after the next filter or setData.
        if (isUpdateNow) {
            if (mItemDataList == null) {
                // Incremental update
                mItemDataList = appList;
                // With no previous list, all positions from 0 to the new size are reported as
                // inserted.
                notifyItemRangeInserted(0, mItemDataList.size());
            } else {
                // Fresh list
                mItemDataList = appList;
                notifyDataSetChanged();
            }
        }

        // The source list is cleared and refilled rather than replaced, so it stays a separate
        // list from the caller's.
        if (mSourceList == null) {
            mSourceList = new ArrayList<>();
        }
        mSourceList.clear();
        mSourceList.addAll(appList);
        // Done last so the count is taken from the new source list.
        notifyGroupCountCountChanged();
    }

    /**
     * The interface enables the number of groups to be dynamically listened
     */
    public interface CountChangedListener {
        /**
         * Receives the new number of group entries, only when it differs from the previously
         * recorded count.
         */
        void onCountChanged(int count);
    }


    /**
     * Fired when a batch-mode checkbox changes, after the check map has been updated.
     */
    public interface OnItemCheckListener {
        /**
         * Function description: Set button monitoring.
         *
         * @param buttonView view
         * @param item App list item content
         * @param position App list position
         * @param isChecked Whether the checkbox check status
         */
        void onItemCheck(CompoundButton buttonView, Object item, int position, boolean isChecked);
    }


    /**
     * Fired when an app row or a group row is clicked, with the bound item and its position.
     */
    public interface OnItemClickListener {
        /**
         * Function description: click button monitoring.
         *
         * @param view view
         * @param item App list item content
         * @param position App list position
         */
        void onItemClick(View view, Object item, int position);
    }

}
