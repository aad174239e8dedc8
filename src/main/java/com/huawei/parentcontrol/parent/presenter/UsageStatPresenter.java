/*
 * Loads a student's phone-usage statistics. loadData takes the cached user id, queries the usage
 * database on a pool thread, and posts the resulting events on EventBus. This presenter subscribes
 * to those events itself, so loadSuccess receives them on the main thread and passes each one to
 * the view. If any weekly row is older than the start of today, the query asks the database to
 * refresh and posts nothing, so the view keeps its old data until a later load.
 */
package com.huawei.parentcontrol.parent.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.PhoneUsageTable;
import com.huawei.parentcontrol.parent.data.database.helper.PhoneUsageDbHelper;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.UsageStatEvent;
import com.huawei.parentcontrol.parent.helper.UsageStatHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.TimeUtils;
import com.huawei.parentcontrol.parent.view.IUsageStatView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UsageStatPresenter extends BasePresenter {
    private static final String TAG = "UsageStatPresenter";

    private final Context mContext;

    private IUsageStatView mView;

    /**
     * constructor function
     * @param view which view will show this page
     * @param context used to get context object
     */
    public UsageStatPresenter(IUsageStatView view, Context context) {
        mView = view;
        mContext = context;
    }

    /**
     * Runs once per posted event, so one successful query in this class calls setData twice: first
     * with today's event, then with the week's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadSuccess(UsageStatEvent usageStatEvent) {
        Logger.info(TAG, "loadSuccess -> load data success");
        mView.setData(usageStatEvent);
    }

    public void loadData() {
        Logger.info(TAG, "loadData -> start load data");
        queryUsageStat(AccountLoginClient.getInstance().getCacheUserId());
    }

    @Override
    protected boolean isNeedRegister() {
        return true;
    }

    private void queryUsageStat(final String studentId) {
        // A null or empty id ends the query silently, and the view gets no data.
        if (TextUtils.isEmpty(studentId)) {
            Logger.info(TAG, "queryUsageStat -> get empty studentId");
            return;
        }
        // The database reads run off the calling thread, and results come back only through
        // EventBus, never as a return value.
        MyThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "queryUsageStat -> start query studentId");
                // granularity 1: today
                List<PhoneUsageTable> todayList = PhoneUsageDbHelper.getInstance()
                    .queryByStudentIdGranularity(studentId, 1);
                // Today's event is built before the freshness check but is posted only if the week
                // rows pass that check.
                UsageStatEvent todayEvent = UsageStatHelper.parseUsageStatEvent(todayList);

                // granularity 7: week
                List<PhoneUsageTable> weekList = PhoneUsageDbHelper.getInstance()
                    .queryByStudentIdGranularity(studentId, 7);
                // Any non-null week row with a cycle time before today's midnight triggers the
                // refresh broadcast and an early return, so neither event is posted in that run.
                if (checkIsNeedRefreshDb(weekList)) {
                    Logger.debug(TAG, "queryAppUsage -> db is too old, need refresh");
                    PhoneUsageDbHelper.getInstance().sendRefreshBroadCast();
                    return;
                }
                UsageStatEvent weekEvent = UsageStatHelper.parseUsageStatEvent(weekList);

                // Today's chart takes its delta time from the week event. The device-usage chart
                // is used when isNewChildVersion is true; otherwise the usage-time chart is used.
                if (CommonUtils.isNewChildVersion()) {
                    todayEvent.getDeviceUsageTimeBarChartEvent()
                        .setDeltaTime(weekEvent.getDeviceUsageTimeBarChartEvent().getDeltaTime());
                } else {
                    todayEvent.getUsageTimeBarChartEvent().setDeltaTime(
                        weekEvent.getUsageTimeBarChartEvent().getDeltaTime());
                }

                Logger.debug(TAG, "queryUsageStat -> post today event");
                // Today's event is posted before the week's, which fixes the order in which
                // loadSuccess sees them.
                EventBusUtils.post(todayEvent);
                Logger.debug(TAG, "queryUsageStat -> post week event");
                EventBusUtils.post(weekEvent);
            }
        });
    }

    /**
     * Null entries are skipped, and an empty list returns false. Example: if today's zero time is
     * T and one row has cycle time T - 1, the loop returns true at that row.
     */
    private boolean checkIsNeedRefreshDb(List<PhoneUsageTable> tableList) {
        for (PhoneUsageTable table : tableList) {
            if (table == null) {
                continue;
            }
            if (table.getCycleTime() < TimeUtils.getTodayZeroTime()) {
                return true;
            }
        }
        return false;
    }
}
