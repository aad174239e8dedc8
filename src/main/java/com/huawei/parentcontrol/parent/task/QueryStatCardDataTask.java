/*
 * Loads the two parts of a child's statistics card, a phone-usage bar chart and an app-usage list,
 * for one student id. run takes a class-wide lock and fetches the bar chart and then the app list.
 * Each part comes either from its cache or from the database, and is stored in a field. run
 * returns a status code: 0 when both parts succeed, 1 when either fails, 2 for an empty id.
 * onJobDone reads that code and the stored events and reports to the IQueryStatCardData callback.
 */
package com.huawei.parentcontrol.parent.task;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.AppUsageTable;
import com.huawei.parentcontrol.parent.data.PhoneUsageTable;
import com.huawei.parentcontrol.parent.data.database.helper.AppListDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.AppUsageDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.DailyTimeRuleDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.PhoneUsageDbHelper;
import com.huawei.parentcontrol.parent.eventmanager.AppListEvent;
import com.huawei.parentcontrol.parent.eventmanager.BarChartEvent;
import com.huawei.parentcontrol.parent.helper.AppUsageHelper;
import com.huawei.parentcontrol.parent.helper.UsageStatHelper;
import com.huawei.parentcontrol.parent.interfaces.IQueryStatCardData;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryStatCardDataTask extends AbsTasker<Integer> {
    private static final String TAG = "QueryStatCardDataTask";
    private static final int QUERY_DATA_FAIL = 1;
    private static final int QUERY_DATA_SUCCESS = 0;
    private static final int QUERY_DATA_NULL = 2;
    private static final long ONE_MINUTE_MILES = 60000L;
    private static final long ONE_MINUTE_MINUS_MILES = -60000L;
    private String mStudentId;
    private BarChartEvent mBarChartEvent;
    private AppListEvent mAppListEvent;
    private IQueryStatCardData mQueryStatCardData;
    private AppListDbHelper.OnLoadFinished mOnLoadIconFinished;
    /**
     * When true, each half tries its own cache first, so one half may come from the cache while
     * the other is rebuilt from the database.
     */
    private boolean mIsCacheFirst;

    public QueryStatCardDataTask(String studentId,
                                 IQueryStatCardData callback,
                                 AppListDbHelper.OnLoadFinished onLoadFinished,
                                 boolean isCacheFirst) {
        mStudentId = studentId;
        mQueryStatCardData = callback;
        mOnLoadIconFinished = onLoadFinished;
        mIsCacheFirst = isCacheFirst;
    }

    @Override
    public Integer run() {
        // The lock is on the class, so no two instances of this task run their queries at the same
        // time, even on different pool threads.
        synchronized (QueryStatCardDataTask.class) {
            if (TextUtils.isEmpty(mStudentId)) {
                Logger.error(TAG, "run -> para null.");
                return QUERY_DATA_NULL;
            }
            // Both queries are called before the check, so the app-list query runs even when the
            // usage query has failed.
            boolean isUsageStatSuccess = queryUsageStat();
            boolean isAppListEvevntSuccess = queryAppUsage();
            if (isAppListEvevntSuccess && isUsageStatSuccess) {
                mBarChartEvent.setSum(mBarChartEvent.getSum());
                return QUERY_DATA_SUCCESS;
            } else {
                return QUERY_DATA_FAIL;
            }
        }
    }

    private boolean queryAppUsage() {
        // 如果包名table为空，则进行初始化
        AppListDbHelper.getInstance().checkAppListNeedInit(mStudentId);
        // 非刷新情况下，先查看是否存缓存。
        if (mIsCacheFirst) {
            AppListEvent appListEvent = AppUsageDbHelper.getInstance().getCache(mStudentId);
            if (appListEvent != null) {
                mAppListEvent = appListEvent;
                return true;
            } else {
                Logger.debug(TAG, "queryAppUsage -> no cache found");
            }
        }
        Logger.info(TAG, "queryAppUsage -> start query studentId:" + mStudentId);
        List<AppUsageTable> appUsageTables = AppUsageDbHelper.getInstance()
                .queryByStudentId(mStudentId);

        // 如果发现存在数据的cycleTime时间比今天零点还旧，需要刷新
        if (checkIsNeedRefreshDb(appUsageTables)) {
            Logger.debug(TAG, "queryAppUsage -> db is too old, need refresh");
            AppUsageDbHelper.getInstance().sendRefreshBroadCast();
            return false;
        }
        // Builds the list event from the rows, the student's package-name map and a listener
        // wrapping the icon-load callback; only this fresh path writes the cache.
        AppListEvent appListEvent = AppUsageHelper.parseAppListEventTopN(appUsageTables,
                AppListDbHelper.getInstance().queryPkgNameMapByStudentId(mStudentId, true),
                3, 0,
                new AppListDbHelper.TimePickerListener(mOnLoadIconFinished));
        // 查询数据后更新缓存
        AppUsageDbHelper.getInstance().saveCache(mStudentId, appListEvent);
        Logger.debug(TAG, "queryAppUsage -> post event:" + appListEvent);
        mAppListEvent = appListEvent;
        return true;
    }

    private boolean queryUsageStat() {
        if (mIsCacheFirst) {
            BarChartEvent barChartEvent = PhoneUsageDbHelper.getInstance()
                    .getCache(mStudentId);
            Logger.debug(TAG, "queryUsageStat -> cache:" + barChartEvent);
            if (barChartEvent != null) {
                mBarChartEvent = barChartEvent;
                return true;
            } else {
                Logger.debug(TAG, "queryUsageStat -> no cache found");
            }
        }
        Logger.info(TAG, "queryUsageStat -> start query studentId:" + mStudentId);
        // 手机使用查询，将两个查询分为两个，如果有一个为null，则跳出查询
        PhoneUsageTable phoneUsageTable;
        // The key passed to the usage query depends on CommonUtils.isNewChildVersion():
        // "deviceTotalUsage" when true, otherwise "usageTime".
        if (CommonUtils.isNewChildVersion()) {
            phoneUsageTable = PhoneUsageDbHelper.getInstance()
                    .queryUsageStatCardData(mStudentId, "deviceTotalUsage");
        } else {
            phoneUsageTable = PhoneUsageDbHelper.getInstance()
                    .queryUsageStatCardData(mStudentId, "usageTime");
        }
        PhoneUsageTable backgroundData = PhoneUsageDbHelper
                .getInstance().queryUsageStatCardBackgroundData(mStudentId);
        // Either row missing makes this half fail, and nothing is cached in that case.
        if (phoneUsageTable == null || backgroundData == null) {
            return false;
        }
        BarChartEvent barChartEvent = UsageStatHelper
                .parseBarChartEvent(phoneUsageTable);
        long backgroundSum;
        // The background row's time string is parsed with Gson as a list of numbers, and the value
        // returned by doubleListToIntegerList becomes the background total.
        List<Double> doubleList = GsonUtil.gsonToList(backgroundData.getTimeString(), Double.class);
        backgroundSum = UsageStatHelper.doubleListToIntegerList(new ArrayList<>(), doubleList);
        // Allowed time and background total are set only when account info exists; without it, the
        // event is still cached and returned without them.
        if (AccountLoginClient.getInstance().getAccountInfo() != null) {
            barChartEvent.setAllowTime(DailyTimeRuleDbHelper.getInstance()
                    .parseTodayTime(AccountLoginClient.getInstance().getAccountInfo().getUserId(),
                            mStudentId));
            barChartEvent.setBackgroundSum(backgroundSum);
        }
        // 查询数据后更新缓存
        PhoneUsageDbHelper.getInstance().saveCache(mStudentId, barChartEvent);
        Logger.debug(TAG, "queryUsageStat -> saveCache:" + barChartEvent);
        mBarChartEvent = barChartEvent;
        return true;
    }

    private boolean checkIsNeedRefreshDb(List<AppUsageTable> appUsageTables) {
        // Null rows are skipped and an empty list returns false, so having no data never triggers
        // a refresh.
        for (AppUsageTable appUsageTable : appUsageTables) {
            if (appUsageTable != null
                    && appUsageTable.getCycleTime() < TimeUtils.getTodayZeroTime()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onJobDone(Integer result) {
        if (result == QUERY_DATA_SUCCESS) {
            mQueryStatCardData.onQueryStatCardDataSuccess(this.mBarChartEvent,
                    this.mAppListEvent);
        } else {
            mQueryStatCardData.onQueryStatCardDataFail(result);
        }
    }
}
