/*
 * Shows a parent a summary of the contract being set up for a child account and, on confirmation,
 * sends it to the server. initView first reads the child, parent and device ids from the
 * AccountLoginClient caches. It then fills the two avatars, three lists (daily available time,
 * deactivation periods and restricted apps) and a creation-time label; each list is swapped for
 * its empty-state text when it has nothing to show. The ids kept in fields are shared by the view
 * builders and by three background jobs, each of which builds one strategy PDU and hands it to
 * StrategyRequestClient. The continue button starts those jobs, sends push messages, opens
 * WaitAgreeActivity and closes this screen, while cancel only closes it.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.BedTimeRule;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.AppListDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.DailyTimeRuleDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.DeactivationTimeProviderHelper;
import com.huawei.parentcontrol.parent.datastructure.AppLimitInfo;
import com.huawei.parentcontrol.parent.datastructure.AvailableDurationsInfo;
import com.huawei.parentcontrol.parent.datastructure.SleepTimesInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.AppLimitsPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.AvailableDurationsPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.SleepTimesPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyPdu;
import com.huawei.parentcontrol.parent.helper.AppTimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.BedtimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.GroupInfoProviderHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.CommonPushClient;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.ui.view.recycler.CustomItemDecoratorForTime;
import com.huawei.parentcontrol.parent.utils.BitmapUtils;
import com.huawei.parentcontrol.parent.utils.DisplayUtils;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.parentcontrol.parent.utils.TimeUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimeAgreementActivity extends SimpleBaseActivity implements View.OnClickListener {

    private static final String TAG = "TimeAgreementActivity";

    /**
     * 应用限制list 列数
     */
    private static final int APP_RESTRICT_COLUMN_COUNT = 7;

    /**
     * Set to this activity at the start of initView and used by the adapters, holders and
     * background jobs for resources, inflation and provider queries.
     */
    private Context mContext;

    /**
     * Filled by initData from the cached account info and written into each strategy head. It
     * stays null when initData returns early.
     */
    private String mDeviceId;

    /**
     * Child account id, taken from AccountLoginClient's cached user id. It keys every rule, app
     * and icon lookup on this screen.
     */
    private String mStudentId;

    /**
     * Parent account id from the cached account info. It is left null when the student id is empty
     * or the account info is missing, because initData returns before reading it.
     */
    private String mParentId;

    private ImageView studentIcon;

    private ImageView parentIcon;

    @Override
    public void initView() {
        // Must be assigned before the init steps below, since all of them read mContext.
        mContext = this;
        setContentView(R.layout.activity_time_agreement);
        findViewById(R.id.btn_continue).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        studentIcon = findViewById(R.id.icon_student);
        parentIcon = findViewById(R.id.icon_parent);

        // initData has to run first: the icon loaders and the three list builders all read
        // mStudentId and mParentId, which are still null before this call.
        initData();
        initIcons();
        initAvailableTimeView();
        initDeactivationTimeView();
        initRestrictAppView();
        initCreateTimeView();
    }

    private void initData() {
        // The cached user id is treated as the child's id. An empty value returns at once and
        // leaves mParentId and mDeviceId unset as well.
        mStudentId = AccountLoginClient.getInstance().getCacheUserId();
        if (TextUtils.isEmpty(mStudentId)) {
            Logger.warn(TAG, "initData get invalid uid");
            return;
        }
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (accountInfo == null) {
            Logger.warn(TAG, "loadParentIcon get null accountInfo?");
            return;
        }
        mParentId = accountInfo.getUserId();
        mDeviceId = accountInfo.getDeviceId();
    }

    private void loadStudentIcon() {
        if (TextUtils.isEmpty(mStudentId)) {
            Logger.warn(TAG, "laod student Icon get invalid uid");
            return;
        }
        // Starts empty so that a missing or non-matching bind entry ends in the early return below
        // instead of a load attempt.
        String iconUrl = "";
        String loadImg = mStudentId + ".png";
        List<BindAccountInfo> bindList = AccountLoginClient.getInstance().getBindAccountCache();
        if (bindList != null && bindList.size() != 0) {
            // The first bind entry whose bind user id equals the student id supplies the URL.
            // Entries with a null id are skipped, and the loop stops at the first match.
            for (BindAccountInfo info : bindList) {
                String bindUserId = info.getBindUserId();
                if (bindUserId == null || !bindUserId.equals(mStudentId)) {
                    continue;
                }
                iconUrl = info.getIconUrl();
                break;
            }
        }

        if (TextUtils.isEmpty(iconUrl)) {
            Logger.warn(TAG, "initData get invalid url");
            return;
        }
        // The image name is the student id plus ".png", so a student id of "42" gives "42.png".
        loadIcon(mContext, studentIcon, loadImg, iconUrl);
    }

    private void loadParentIcon() {
        String loadImg;
        // The URL is read from a fresh account-info lookup rather than from a field, so both that
        // lookup and mParentId must be valid before anything is loaded.
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (accountInfo == null) {
            Logger.warn(TAG, "loadParentIcon get null accountInfo?");
            return;
        }
        if (TextUtils.isEmpty(mParentId)) {
            Logger.warn(TAG, "loadParentIcon get invalid uid");
            return;
        }
        if (TextUtils.isEmpty(accountInfo.getIconUrl())) {
            Logger.warn(TAG, "initData get invalid url");
            return;
        }
        loadImg = mParentId + ".png";
        loadIcon(mContext, parentIcon, loadImg, accountInfo.getIconUrl());
    }

    private void loadIcon(Context context, ImageView imageView, String loadImg, String url) {
        // The boolean from BitmapUtils is only logged; nothing here reacts to a failed load.
        boolean result = BitmapUtils.loadImg(context, imageView, loadImg, url);
        Logger.debug(TAG, "loadIcon loadImg:" + result);
    }

    private void initIcons() {
        // The two loads are independent: either may return early without affecting the other.
        loadParentIcon();
        loadStudentIcon();
    }

    private void initDeactivationTimeView() {
        TextView tvEmpty = findViewById(R.id.deactivation_time_empty);
        // Hidden first, then switched on again below only when there are no rules.
        tvEmpty.setVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.deactivation_time_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        List<DeactivationTimeRule> rules = DeactivationTimeProviderHelper.getInstance()
            .getRules(this, mParentId, mStudentId);

        // Zero rules shows the empty text and hides the list; otherwise the list gets a fresh
        // adapter over the rules.
        if (rules.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            recyclerView.setAdapter(new DeactivationTimeListAdapter(rules));
        }

    }

    private void initAvailableTimeView() {
        TextView tvEmpty = findViewById(R.id.available_time_empty);
        tvEmpty.setVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.available_time_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        List<DailyTimeRule> rules = DailyTimeRuleDbHelper.getInstance()
            .getRuleTime(mParentId, mStudentId);
        // The list is shown only when rules exist and the contract time-set flag for this child is
        // true. Rules stored without the flag still show the empty text.
        if (rules.size() == 0 || !CommonUtils.getContractTimeSetFlag(mContext, mStudentId)) {
            tvEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // A pixel gap from the dimension resource is handed to the item decoration to space
            // the rows.
            int gap = mContext.getResources()
                .getDimensionPixelSize(R.dimen.emui_dimens_element_vertical_middle);

            recyclerView.addItemDecoration(new CustomItemDecoratorForTime(gap));
            recyclerView.setAdapter(new AvailableTimeListAdapter(rules));
        }

    }

    /**
     * Binds daily time rules to rows of name, repeat days and total time.
     */
    private class AvailableTimeListAdapter
        extends RecyclerView.Adapter<AvailableTimeHolder> {

        private List<DailyTimeRule> mDatas = new ArrayList<>(0);

        /**
         * Copies the caller's entries into its own list, so later adds or removes on the source
         * list do not change what the adapter shows.
         */
        AvailableTimeListAdapter(List<DailyTimeRule> list) {
            mDatas.clear();
            mDatas.addAll(list);
        }

        @Override
        public int getItemCount() {
            return (mDatas == null) ? 0 : mDatas.size();
        }

        @Override
        public void onBindViewHolder(AvailableTimeHolder holder, int position) {
            if (mDatas == null || holder == null) {
                Logger.warn(TAG, "AvailableTimeHolder onBindViewHolder -> null");
                return;
            }
            // A position outside the copied list leaves the holder unbound instead of throwing
            // from get.
            if (position < 0 || position >= mDatas.size()) {
                return;
            }
            holder.bindData(mDatas.get(position));
        }

        @Override
        public AvailableTimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // attachToRoot is false because the RecyclerView adds the row itself.
            View root = inflater.inflate(R.layout.layout_agreement_item_available_time, parent,
                false);
            return new AvailableTimeHolder(root);
        }
    }

    private class AvailableTimeHolder extends RecyclerView.ViewHolder {

        private TextView mNameView;

        private TextView mRepeatView;

        private TextView mTimeView;

        AvailableTimeHolder(View view) {
            super(view);
            mNameView = (TextView) view.findViewById(R.id.tv_name);
            mRepeatView = (TextView) view.findViewById(R.id.tv_repeat);
            mTimeView = (TextView) view.findViewById(R.id.tv_time);
        }

        void bindData(DailyTimeRule rule) {
            // Stored rule names are turned into display text before binding; see formateRuleName.
            String ruleName = formateRuleName(rule.getRuleName());

            mNameView.setText(ruleName);
            mRepeatView.setText(rule.getRepeatString(mContext));
            // The rule's total time is handed to TimeUtils together with the context, which
            // formats it for display.
            mTimeView.setText(TimeUtils.formatMinsToHourandMin(mContext, rule.getTotalTime()));

        }

        /**
         * Maps "workday" and "weekend" to their localized labels, uses the work-day label for a
         * null name, and returns any other name unchanged.
         */
        private String formateRuleName(String ruleName) {
            String name = ruleName;
            if ("workday".equals(ruleName)) {
                name = TimeAgreementActivity.this.getString(R.string.work_day);
            } else if ("weekend".equals(ruleName)) {
                name = TimeAgreementActivity.this.getString(R.string.rest_day);
            } else if (ruleName == null) {
                Logger.warn(TAG, "formateRuleName error");
                name = TimeAgreementActivity.this.getString(R.string.work_day);
            }
            return name;
        }
    }

    /**
     * Same copy-and-bind pattern as the available-time adapter, but for deactivation rules, using
     * a two-field row layout.
     */
    private class DeactivationTimeListAdapter
        extends RecyclerView.Adapter<DeactivationTimeHolder> {

        private List<DeactivationTimeRule> mDatas = new ArrayList<>(0);

        DeactivationTimeListAdapter(List<DeactivationTimeRule> list) {
            mDatas.clear();
            mDatas.addAll(list);
        }

        @Override
        public int getItemCount() {
            return (mDatas == null) ? 0 : mDatas.size();
        }

        @Override
        public void onBindViewHolder(DeactivationTimeHolder holder, int position) {
            if (mDatas == null || holder == null) {
                Logger.warn(TAG, "DeactivationTimeHolder onBindViewHolder -> null");
                return;
            }
            if (position < 0 || position >= mDatas.size()) {
                return;
            }
            holder.bindData(mDatas.get(position));
        }

        @Override
        public DeactivationTimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View root = inflater.inflate(R.layout.layout_agreement_item_deactivcation_time, parent,
                false);
            return new DeactivationTimeHolder(root);
        }
    }

    private class DeactivationTimeHolder extends RecyclerView.ViewHolder {

        private TextView mRepeatView;

        private TextView mTimeView;

        DeactivationTimeHolder(View view) {
            super(view);
            mRepeatView = (TextView) view.findViewById(R.id.tv_repeat);
            mTimeView = (TextView) view.findViewById(R.id.tv_time);
        }

        /**
         * The repeat and time-section texts come straight from the rule, which builds them with
         * the given context.
         */
        void bindData(DeactivationTimeRule rule) {
            mRepeatView.setText(rule.getRepeatString(mContext));
            mTimeView.setText(rule.getSectionString(mContext));
        }
    }

    /**
     * Builds a grid of icons for every app that takes part in the contract's app rules.
     */
    private void initRestrictAppView() {
        TextView tvEmpty = findViewById(R.id.restrict_app_empty);
        tvEmpty.setVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.restrict_app_list_view);
        // Seven cells per row, so ten apps fill one full row of 7 and a second row of 3.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, APP_RESTRICT_COLUMN_COUNT));

        List<String> rules = new ArrayList<>(0);
        // Names are kept as they are: this first list comes from queryRestrictedAppList, and the
        // one below comes from queryAlwaysAllowAppList.
        List<String> deprecatedAppList =
            AppTimeProviderHelper.queryRestrictedAppList(mContext, mStudentId);
        // The sources are appended without de-duplication, so an app found in more than one of
        // them gets more than one cell.
        rules.addAll(deprecatedAppList);
        List<String> restrictAppList =
            AppTimeProviderHelper.queryAlwaysAllowAppList(mContext, mStudentId);
        rules.addAll(restrictAppList);
        Map<String, Integer> appMap = AppTimeProviderHelper.queryAllAppInGroup(mContext, mStudentId);
        // Only group-map entries with a non-null key and a value above zero are added. For
        // example, {a=2, b=0} adds only "a".
        for (Map.Entry<String, Integer> entry : appMap.entrySet()) {
            if (entry == null || entry.getKey() == null) {
                continue;
            }
            if (entry.getValue() <= 0) {
                continue;
            }
            rules.add(entry.getKey());
        }

        Logger.debug(TAG, "restrict app list : " + rules.size());

        // The empty text replaces the grid only when all three sources contribute nothing.
        if (rules.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new RestrictAppListAdapter(rules));
        }
    }

    private void initCreateTimeView() {
        TextView establish = findViewById(R.id.establish);
        // The label shows the current time formatted by CommonUtils at the moment the view is
        // built, not a stored creation time.
        establish.setText(getString(R.string.estabish_time, CommonUtils.getCurFormatTime()));
    }

    /**
     * Holds the app names collected by initRestrictAppView; each name is turned into an icon cell
     * by RestrictAppHolder.
     */
    private class RestrictAppListAdapter
        extends RecyclerView.Adapter<RestrictAppHolder> {

        private List<String> mDatas = new ArrayList<>(0);

        RestrictAppListAdapter(List<String> list) {
            mDatas.clear();
            mDatas.addAll(list);
        }

        @Override
        public int getItemCount() {
            return (mDatas == null) ? 0 : mDatas.size();
        }

        @Override
        public void onBindViewHolder(RestrictAppHolder holder, int position) {
            if (mDatas == null || holder == null) {
                Logger.warn(TAG, "RestrictAppHolder onBindViewHolder -> null");
                return;
            }
            if (position < 0 || position >= mDatas.size()) {
                return;
            }
            holder.bindData(mDatas.get(position));
        }

        @Override
        public RestrictAppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View root = inflater.inflate(R.layout.layout_agreement_item_restrict_app, parent,
                false);
            return new RestrictAppHolder(root);
        }
    }

    private class RestrictAppHolder extends RecyclerView.ViewHolder {

        private ImageView mIcon;

        RestrictAppHolder(View view) {
            super(view);
            mIcon = (ImageView) view.findViewById(R.id.app_icon);
        }

        /**
         * The app name is the key for the icon lookup in AppListDbHelper.
         */
        void bindData(String appName) {
            Drawable drawable = AppListDbHelper.getInstance().queryAppIcon(appName);
            if (drawable != null) {
                // The drawable's bounds are set to a 24dp square, converted to pixels for this
                // display.
                int size = DisplayUtils.dp2px(mContext, 24);
                drawable.setBounds(0, 0, size, size);
                mIcon.setImageDrawable(drawable);
                Logger.debug(TAG, "setImageDrawable");
                return;
            }
            // When no stored icon is found, the default app icon is shown instead.
            mIcon.setImageResource(R.drawable.default_app_icon);
        }

    }

    /**
     * Builds the app-limit strategy on the thread pool and sends it once the job finishes. When
     * isStrategyEmpty is true, only the head is filled.
     */
    private void generateAppLimitStrategy(final boolean isStrategyEmpty) {
        // A fresh trace id is taken per request and captured as final, so the listener sends it
        // with this PDU.
        final String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "generateAppLimitStrategy -> requestGenerateStrategy traceId:" + traceId);
        MyThreadPool.getInstance().<StrategyPdu>submit(new MyThreadPool.IJob<StrategyPdu>() {
            @Override
            public StrategyPdu run() {
                Logger.debug(TAG, "generateAppLimitStrategy enter");
                AppLimitInfo info = new AppLimitInfo();

                // These stay null when the strategy is empty, so an empty app-limit PDU carries
                // null lists, while the other two strategies send empty lists.
                List<AppLimitInfo.Group> groupList = null;
                List<AppLimitInfo.AppTimeJson> appTimeList = null;
                // The head uses the id fields as they are when the job runs on the pool thread.
                info.initStrategyHead(mStudentId, mParentId, mDeviceId);
                if (isStrategyEmpty) {
                    Logger.info(TAG, "generateAppLimitStrategy --> param isStrategyEmpty true");
                } else {
                    groupList = GroupInfoProviderHelper.parseAllGroupInfo(getBaseContext(),
                        mStudentId);
                    appTimeList = AppTimeProviderHelper.parseSettingAppTimes(getBaseContext(),
                        mStudentId);
                }
                info.setGroupList(groupList);
                info.setAppTimeList(appTimeList);

                AppLimitsPdu pdu = new AppLimitsPdu();
                pdu.setAppLimits(info);
                Logger.debug(TAG, "generateAppLimitStrategy -> " + pdu);
                return pdu;
            }
        }, new MyThreadPool.IJobListener<StrategyPdu>() {
            @Override
            public void onJobDone(StrategyPdu data) {
                // The PDU built by run is passed here and sent with false as the second argument
                // and the trace id captured above.
                StrategyRequestClient.getInstance()
                    .requestGenerateStrategy(data, false, traceId);
            }
        });
    }

    /**
     * Submits three independent strategy jobs (time rule, sleep time, app limit) in this order.
     * The method returns without waiting for any of them.
     */
    private void generateContractStrategyToServer() {
        Logger.debug(TAG, "step into generateContractStrategyToServer");
        boolean contractTimeSetFlag = CommonUtils.getContractTimeSetFlag(mContext, mStudentId);
        // The stored flag is inverted: an unset contract time flag means the time-rule strategy is
        // sent empty.
        boolean isAppTimeEmpty = !contractTimeSetFlag;
        generateStrategyTimeRule(isAppTimeEmpty);
        Logger.debug(TAG, "Contract generate Strategy TimeRule done");

        boolean contractDeactivateTimeSetFlag = CommonUtils.getContractDeactivateTimeSetFlag(mContext, mStudentId);
        // Same inversion for the deactivation-time flag, which controls whether the sleep-time
        // strategy carries any periods.
        boolean isSleepTimeEmpty = !contractDeactivateTimeSetFlag;
        generateStrategySleepTime(isSleepTimeEmpty);
        Logger.debug(TAG, "Contract generate Strategy SleepTime done");

        boolean contractAppLimitSetFlag = CommonUtils.getContractAppLimitSetFlag(mContext, mStudentId);
        // Same inversion for the app-limit flag.
        boolean isAppLimitEmpty = !contractAppLimitSetFlag;
        generateAppLimitStrategy(isAppLimitEmpty);
        Logger.debug(TAG, "Contract generate Strategy applimit done");
    }

    /**
     * Builds the sleep-time strategy by pairing every deactivation rule with the single bed-time
     * rule, then sends it from the listener.
     */
    private void generateStrategySleepTime(final boolean isStrategyEmpty) {
        final String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "generateStrategySleepTime -> requestGenerateStrategy traceId:" + traceId);
        MyThreadPool.getInstance().<StrategyPdu>submit(new MyThreadPool.IJob<StrategyPdu>() {

            @Override
            public StrategyPdu run() {
                Logger.debug(TAG, "generateStrategySleepTime enter");
                SleepTimesInfo info = new SleepTimesInfo();
                // Starts empty so that an empty strategy, or a missing bed-time rule, still sends
                // a list with no entries.
                List<SleepTimesInfo.StartEndTime> stList = new ArrayList<>();
                info.initStrategyHead(mStudentId, mParentId, mDeviceId);
                if (isStrategyEmpty) {
                    Logger.info(TAG, "generateStrategySleepTime --> param isStrategyEmpty true");
                } else {
                    DeactivationTimeProviderHelper deactivationHelper =
                        DeactivationTimeProviderHelper.getInstance();
                    BedtimeProviderHelper bedtimeHelper = BedtimeProviderHelper.getInstance();

                    List<DeactivationTimeRule> deactivationTimeRules = deactivationHelper.getRules(
                        mContext, mParentId, mStudentId);
                    BedTimeRule bedTimeRule =
                        bedtimeHelper.queryBedTimeRule(mContext, mParentId, mStudentId);

                    for (DeactivationTimeRule rule : deactivationTimeRules) {
                        // break rather than continue: a null bed-time rule yields no entries at
                        // all, and a null deactivation rule also drops every rule after it.
                        if (rule == null || bedTimeRule == null) {
                            Logger.debug(TAG, "get null rule or bedTimeRule");
                            break;
                        }
                        // Every StartEndTime is built from one deactivation rule and the same
                        // bed-time rule.
                        SleepTimesInfo.StartEndTime st = new SleepTimesInfo.StartEndTime(rule, bedTimeRule);
                        stList.add(st);
                    }
                }
                info.setTimeList(stList);

                SleepTimesPdu pdu = new SleepTimesPdu();
                pdu.setSleepTimes(info);
                Logger.debug(TAG, "generateStrategySleepTime -> " + pdu);
                return pdu;
            }
        }, new MyThreadPool.IJobListener<StrategyPdu>() {
            @Override
            public void onJobDone(StrategyPdu data) {
                StrategyRequestClient.getInstance()
                    .requestGenerateStrategy(data, false, traceId);
            }
        });
    }

    /**
     * Builds the available-durations strategy from the daily time rules and sends it from the
     * listener.
     */
    private void generateStrategyTimeRule(final boolean isStrategyEmpty) {
        final String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "generateStrategyTimeRule -> requestGenerateStrategy traceId:" + traceId);
        MyThreadPool.getInstance().<StrategyPdu>submit(new MyThreadPool.IJob<StrategyPdu>() {
            @Override
            public StrategyPdu run() {
                Logger.debug(TAG, "generateStrategyTimeRule run --> enter");
                AvailableDurationsInfo info = new AvailableDurationsInfo();
                List<AvailableDurationsInfo.Duration> durationList = new ArrayList<>();
                info.initStrategyHead(mStudentId, mParentId, mDeviceId);
                Logger.debug(TAG, "generateStrategyTimeRule mParentId:" + mParentId
                    + ",mStudent:" + mStudentId);
                if (isStrategyEmpty) {
                    Logger.info(TAG,
                        "generateStrategyTimeRule --> param isStrategyEmpty true");
                } else {
                    DailyTimeRuleDbHelper helper = DailyTimeRuleDbHelper.getInstance();
                    List<DailyTimeRule> dailyTimeRules =
                        helper.getRuleTime(mParentId, mStudentId);
                    // One Duration is created per daily rule, in the order returned by
                    // DailyTimeRuleDbHelper.
                    for (DailyTimeRule rule : dailyTimeRules) {
                        AvailableDurationsInfo.Duration duration =
                            new AvailableDurationsInfo.Duration(rule);
                        durationList.add(duration);
                    }
                }
                info.setDurations(durationList);

                AvailableDurationsPdu pdu = new AvailableDurationsPdu();
                pdu.setAvailableDurations(info);

                Logger.debug(TAG, "generateStrategyTimeRule -> " + pdu);
                return pdu;
            }
        }, new MyThreadPool.IJobListener<StrategyPdu>() {
            @Override
            public void onJobDone(StrategyPdu data) {
                StrategyRequestClient.getInstance()
                    .requestGenerateStrategy(data, false, traceId);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the override below, so the action bar, when present, also shows the contract
        // title.
        setTitle(R.string.contract_strategy);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.warn(TAG, "onClick -> view null");
            return;
        }
        switch (view.getId()) {
            case R.id.btn_continue:
                // The strategy jobs are only submitted here; the push messages, the reset and the
                // activity switch below run straight after, without waiting for the server
                // requests.
                generateContractStrategyToServer();

                CommonPushClient.getInstance().sendContractPushMessage(mStudentId);
                CommonPushClient.getInstance().sendRemindPushMessage();
                // Stores -1 as this child's last wait-agree leave time.
                CommonUtils.setWaitAgreeLastLeaveTimeeForChilid(mContext, mStudentId, -1L);
                Logger.debug(TAG, "sendContractPushMessage begin!");
                Intent intent = new Intent(mContext, WaitAgreeActivity.class);
                SafeContext.startActivity(mContext, intent, TAG + ": WaitAgreeActivity");
                // Closes this screen so that going back from WaitAgreeActivity does not return to
                // the summary.
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (getActionBar() != null) {
            getActionBar().setTitle(titleId);
        }
    }
}
