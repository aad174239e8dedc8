/*
 * Shows one contract to the parent: parent and child avatars, daily available-time rules,
 * deactivation periods, a grid of restricted app icons, a creation time and an optional watermark.
 * Rule fields are set into the fragment's own ConventionRule through setData, normally via
 * newInstance before the view exists. onCreateView inflates the layout and builds each section
 * once from that rule, so a later setData call does not rebuild what is shown. Each list section
 * shows its empty text instead of the list when its data is missing, and the inner adapter and
 * holder classes bind rows using the Context captured in onCreate.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.ConventionRule;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.AppListDbHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.BitmapUtils;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 契约界面Fragment
 *
 */
public class ConventionFragment extends Fragment {
    private static final String TAG = "ConventionFragment";

    /**
     * Number of app icons per row in the restricted-app grid.
     */
    private static final int APP_RESTRICT_COLUMN_COUNT = 7;

    /**
     * Starts empty so the sections render as empty when no rule was given; setData fills it.
     */
    private ConventionRule mRule = new ConventionRule();

    private String mParentId;

    private String mStudentId;

    private Context mContext;

    private ImageView mWaterMarkView;

    /**
     * 0 means no watermark, and refreshWaterMark hides the view for any value that is not above 0.
     */
    private int mWaterMarkResId = 0;

    /**
     * 实例化一个契约Fragment
     *
     * @param rule 契约内容
     * @return 契约Fragment
     */
    public static ConventionFragment newInstance(ConventionRule rule) {
        ConventionFragment fragment = new ConventionFragment();
        fragment.setData(rule);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here. The list adapters and row holders inflate and format with this
        // context, so they rely on onCreate having run.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_convention_layout, container, false);
        initView(view);
        return view;
    }

    // 设置契约数据
    public void setData(ConventionRule rule) {
        // A null rule leaves the current content unchanged, and only these four fields are taken
        // over from the passed rule.
        if (rule == null) {
            return;
        }
        mRule.setAvailableTimeList(rule.getAvailableTimeList());
        mRule.setDeactivationTimeList(rule.getDeactivationTimeList());
        mRule.setRestrictAppList(rule.getRestrictAppList());
        mRule.setParentUid(rule.getParentUid());
    }

    // 设置水印并刷新
    public void setWaterMark(int watermarkId) {
        // May be called before the view exists: the id is stored, refreshWaterMark returns early,
        // and initCreateTimeView applies it once the view is built.
        mWaterMarkResId = watermarkId;
        refreshWaterMark();
    }

    // 刷新水印，有水印资源则显示，否则隐藏
    private void refreshWaterMark() {
        if (mWaterMarkView == null) {
            return;
        }
        if (mWaterMarkResId > 0) {
            mWaterMarkView.setImageResource(mWaterMarkResId);
            mWaterMarkView.setVisibility(View.VISIBLE);
        } else {
            mWaterMarkView.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {
        // Order matters because initIcons sets mStudentId, which initAvailableTimeView then reads
        // for the contract-time flag.
        initIcons(view);
        initAvailableTimeView(view);
        initDeactivationTimeView(view);
        initRestrictAppView(view);
        initCreateTimeView(view);
    }

    private void initRestrictAppView(View view) {
        TextView emptyView = view.findViewById(R.id.restrict_app_empty);
        // The empty text is hidden first and shown again only when there are no package names;
        // otherwise the grid gets an adapter over them.
        emptyView.setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.restrict_app_list_view);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, APP_RESTRICT_COLUMN_COUNT));
        List<String> restrictAppList = mRule.getRestrictAppList();
        if (restrictAppList == null || restrictAppList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(new RestrictAppListAdapter(restrictAppList));
    }

    private void initDeactivationTimeView(View view) {
        TextView emptyView = view.findViewById(R.id.deactivation_time_empty);
        emptyView.setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.deactivation_time_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        List<DeactivationTimeRule> deactivationTimeList = mRule.getDeactivationTimeList();
        if (deactivationTimeList == null || deactivationTimeList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(new DeactivationTimeListAdapter(deactivationTimeList));
    }

    private void initAvailableTimeView(View view) {
        TextView emptyView = view.findViewById(R.id.available_time_empty);
        emptyView.setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.available_time_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        List<DailyTimeRule> availableTimeList = mRule.getAvailableTimeList();

        // 未设置可使用时长时显示为空
        if (availableTimeList == null || availableTimeList.size() == 0
            || !CommonUtils.getContractTimeSetFlag(mContext, mStudentId)) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(new AvailableTimeListAdapter(availableTimeList));
    }

    private void initIcons(View view) {
        loadParentIcon(view);
        String iconName = "";
        String iconUri = "";
        ImageView imageView = view.findViewById(R.id.icon_child);
        // The child id comes from the login client's cached user id, not from the rule, and an
        // empty id stops the child avatar from loading.
        mStudentId = AccountLoginClient.getInstance().getCacheUserId();
        if (TextUtils.isEmpty(mStudentId)) {
            Logger.warn(TAG, "initData get invalid uid");
            return;
        } else {
            // The icon name is the user id plus .png and is passed to BitmapUtils together with
            // the URL.
            iconName = mStudentId + ".png";
        }

        List<BindAccountInfo> accountInfos = AccountLoginClient.getInstance().getBindAccountCache();

        if (accountInfos == null || accountInfos.size() == 0) {
            iconUri = "";
        } else {
            // Takes the icon URL of the first bound account whose id equals the child id. With no
            // match the URL stays empty and no icon is loaded.
            for (BindAccountInfo info : accountInfos) {
                String bindAccountId = info.getBindUserId();
                if (bindAccountId != null && bindAccountId.equals(mStudentId)) {
                    iconUri = info.getIconUrl();
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(iconUri)) {
            Logger.warn(TAG, "initData get invalid url");
            return;
        } else {
            loadIcon(mContext, imageView, iconName, iconUri);
        }
    }

    private void initCreateTimeView(View view) {
        TextView createTimeView = view.findViewById(R.id.create_time);
        // Shows the text returned by CommonUtils.getCurFormatTime when the view is built, not a
        // time stored in the rule. The watermark view is found here, so refreshWaterMark does
        // nothing until this runs.
        createTimeView.setText(getString(R.string.estabish_time, CommonUtils.getCurFormatTime()));
        mWaterMarkView = view.findViewById(R.id.watermark);
        refreshWaterMark();
    }

    private void loadParentIcon(View view) {
        ImageView imageView = view.findViewById(R.id.icon_parent);
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        // mParentId is set only when account info exists, so it stays null without a cached
        // account.
        if (accountInfo == null) {
            Logger.warn(TAG, "loadParentIcon get null accountInfo?");
            return;
        }
        mParentId = accountInfo.getUserId();

        if (TextUtils.isEmpty(mParentId)) {
            Logger.warn(TAG, "loadParentIcon get invalid uid");
            return;
        }

        if (!TextUtils.isEmpty(accountInfo.getIconUrl())) {
            String iconName = mParentId + ".png";
            loadIcon(mContext, imageView, iconName, accountInfo.getIconUrl());
        } else {
            Logger.warn(TAG, "initData get invalid url");
        }

    }

    private void loadIcon(Context context, ImageView imageView, String iconName, String iconUri) {
        // The loadImg result is only logged, and a false result leaves the ImageView as the layout
        // set it.
        boolean result = BitmapUtils.loadImg(context, imageView, iconName, iconUri);
        Logger.debug(TAG, "loadIcon loadImg:" + result);
    }

    /**
     * Maps the default rule names to localized labels and passes any other name through. workday
     * gives the work-day string and weekend the rest-day string, null falls back to the work-day
     * string with a warning, and a name such as custom is shown unchanged.
     */
    private String formateRuleName(String name) {
        if ("workday".equals(name)) {
            return getString(R.string.work_day);
        } else if ("weekend".equals(name)) {
            return getString(R.string.rest_day);
        } else if (name == null) {
            Logger.warn(TAG, "formateRuleName error");
            return getString(R.string.work_day);
        } else {
            return name;
        }
    }

    /**
     * Copies the given list into its own ArrayList, so the constructor needs a non-null list; the
     * init methods check for null and empty before creating it.
     */
    private class AvailableTimeListAdapter extends RecyclerView.Adapter<AvailableTimeHolder> {
        private List<DailyTimeRule> mDatas = new ArrayList<>(0);

        AvailableTimeListAdapter(List<DailyTimeRule> datas) {
            mDatas.clear();
            mDatas.addAll(datas);
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public void onBindViewHolder(AvailableTimeHolder holder, int position) {
            if (holder == null) {
                return;
            }
            // A position outside the copied list leaves the row unbound instead of throwing.
            if (position < 0 || position >= mDatas.size()) {
                return;
            }
            holder.bindData(mDatas.get(position));
        }

        @Override
        public AvailableTimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_agreement_item_available_time, parent, false);
            return new AvailableTimeHolder(view);
        }
    }

    private class AvailableTimeHolder extends RecyclerView.ViewHolder {
        private TextView mNameView;

        private TextView mRepeatView;

        private TextView mTimeView;

        AvailableTimeHolder(View iteamView) {
            super(iteamView);
            mNameView = iteamView.findViewById(R.id.tv_name);
            mRepeatView = iteamView.findViewById(R.id.tv_repeat);
            mTimeView = iteamView.findViewById(R.id.tv_time);
        }

        void bindData(DailyTimeRule rule) {
            mNameView.setText(formateRuleName(rule.getRuleName()));
            mRepeatView.setText(rule.getRepeatString(mContext));
            // getTotalTime is treated as minutes and turned into an hours-and-minutes label by
            // TimeUtils.
            mTimeView.setText(TimeUtils.formatMinsToHourandMin(mContext, rule.getTotalTime()));
        }
    }

    /**
     * Same copy and bounds-check pattern as AvailableTimeListAdapter, applied to deactivation
     * periods.
     */
    private class DeactivationTimeListAdapter extends RecyclerView.Adapter<DeactivationTimeHolder> {
        private List<DeactivationTimeRule> mDatas = new ArrayList<>(0);

        DeactivationTimeListAdapter(List<DeactivationTimeRule> datas) {
            mDatas.clear();
            mDatas.addAll(datas);
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public void onBindViewHolder(DeactivationTimeHolder holder, int position) {
            if (holder == null) {
                return;
            }
            if (position < 0 || position >= mDatas.size()) {
                return;
            }
            holder.bindData(mDatas.get(position));
        }

        @Override
        public DeactivationTimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_convention_deactivcation_time, parent, false);
            return new DeactivationTimeHolder(view);
        }
    }

    private class DeactivationTimeHolder extends RecyclerView.ViewHolder {
        private TextView mRepeatView;

        private TextView mTimeView;

        DeactivationTimeHolder(View iteamView) {
            super(iteamView);
            mRepeatView = iteamView.findViewById(R.id.tv_repeat);
            mTimeView = iteamView.findViewById(R.id.tv_time);
        }

        void bindData(DeactivationTimeRule rule) {
            mRepeatView.setText(rule.getRepeatString(mContext));
            // Both the repeat-days text and the time-section text are built by the rule itself
            // from mContext.
            mTimeView.setText(rule.getSectionString(mContext));
        }
    }

    /**
     * Same pattern, applied to the package names of restricted apps.
     */
    private class RestrictAppListAdapter extends RecyclerView.Adapter<RestrictAppHolder> {
        private List<String> mDatas = new ArrayList<>(0);

        RestrictAppListAdapter(List<String> datas) {
            mDatas.clear();
            mDatas.addAll(datas);
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public void onBindViewHolder(RestrictAppHolder holder, int position) {
            if (holder == null) {
                return;
            }
            if (position < 0 || position >= mDatas.size()) {
                return;
            }
            holder.bindData(mDatas.get(position));
        }

        @Override
        public RestrictAppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_convention_restrict_app, parent, false);
            return new RestrictAppHolder(view);
        }
    }

    private class RestrictAppHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon;

        RestrictAppHolder(View iteamView) {
            super(iteamView);
            mIcon = iteamView.findViewById(R.id.app_icon);
        }

        void bindData(String packageName) {
            // The icon is queried from the app-list database on each bind, on the thread that
            // binds the row; a package with no stored icon shows default_app_icon.
            Drawable drawable = AppListDbHelper.getInstance().queryAppIcon(packageName);
            if (drawable != null) {
                mIcon.setImageDrawable(drawable);
                Logger.debug(TAG, "setImageDrawable");
            } else {
                mIcon.setImageResource(R.drawable.default_app_icon);
            }
        }
    }
}
