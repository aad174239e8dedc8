/*
 * Loads a student's app usage for today and for the last week and shows it. loadData takes the
 * cached user id, and queryAppUsage reads the usage and app name tables on the shared thread pool,
 * builds two ranked AppListEvents and posts them together in one AppUsageEvent. loadSuccess
 * receives that event on the main thread and passes it to the view. Both rankings share
 * mRankListener, which asks the view to refresh index 0 when a load finishes.
 */
package com.huawei.parentcontrol.parent.presenter;

import android.text.TextUtils;

import outline.text.builder.helper.LogFormatter;

import com.huawei.parentcontrol.parent.data.AppUsageTable;
import com.huawei.parentcontrol.parent.data.database.helper.AppListDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.AppUsageDbHelper;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.AppListEvent;
import com.huawei.parentcontrol.parent.eventmanager.AppUsageEvent;
import com.huawei.parentcontrol.parent.helper.AppUsageHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.view.IAppUsageView;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class AppUsagePresenter extends BasePresenter {
    private static final String TAG = "AppUsagePresenter";
    private IAppUsageView mView;
    /**
     * The same listener is handed to both the today ranking and the week ranking, so each of them
     * can trigger notifyData(0).
     */
    private AppListDbHelper.TimePickerListener mRankListener = new AppListDbHelper.TimePickerListener(
        new AppListDbHelper.OnLoadFinished() {

        @Override
        public void onFinishLoad() {
            mView.notifyData(0);
        }
    });

    public AppUsagePresenter(IAppUsageView view) {
        mView = view;
    }

    @Override
    protected boolean isNeedRegister() {
        return true;
    }

    public void loadData() {
        Logger.debug(TAG, "loadData -> start load data");
        String studentId = AccountLoginClient.getInstance().getCacheUserId();
        queryAppUsage(studentId);
    }

    private void queryAppUsage(final String studentId) {
        // TextUtils.isEmpty covers both null and "", so if no user id is cached the method returns
        // without touching the database or the view.
        if (TextUtils.isEmpty(studentId)) {
            Logger.info(TAG, "queryAppUsage -> get empty studentId");
            return;
        }
        // The database reads run on the thread pool, and the result goes back through the event
        // bus rather than a direct view call.
        MyThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG,
                    LogFormatter.newBuilder("queryAppUsage -> start query studentId:")
                        .append(studentId)
                        .toString());
                // 查询应用使用时间信息
                List<AppUsageTable> tables = AppUsageDbHelper.getInstance().queryByStudentId(
                    studentId);
                // When there are no rows, no event is posted and the view keeps whatever it showed
                // before.
                if (tables == null || tables.isEmpty()) {
                    Logger.warn(TAG, "queryAppUsage -> no data in db");
                    return;
                }

                // Maps package names to app names for this student; both rankings below use the
                // same map.
                Map<String, String> appNameMap = AppListDbHelper.getInstance()
                    .queryPkgNameMapByStudentId(studentId, true);
                // Today App Used
                AppListEvent todayEvent = AppUsageHelper.parseAppListEventTopN(tables, appNameMap,
                    Integer.MAX_VALUE, 0,
                    mRankListener);
                // Last week App Used
                AppListEvent weekEvent = AppUsageHelper.parseAppListEventTopN(tables, appNameMap,
                    Integer.MAX_VALUE, 7,
                    mRankListener);

                // Both rankings above pass Integer.MAX_VALUE as the count, so no app is left out;
                // the next argument chooses the period, 0 for today and 7 for the last week.
                AppUsageEvent appUsageEvent = new AppUsageEvent(0);
                appUsageEvent.setTodayEvent(todayEvent);
                appUsageEvent.setWeekEvent(weekEvent);
                // The event is not sticky, so a result that arrives after the presenter has
                // unregistered is dropped.
                EventBusUtils.post(appUsageEvent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadSuccess(AppUsageEvent event) {
        // Runs on the main thread because the event was posted from a pool thread and the view
        // must be updated on the UI thread.
        Logger.debug(TAG, "loadSuccess -> load data success");
        // 刷新界面
        mView.setData(event);
    }
}
