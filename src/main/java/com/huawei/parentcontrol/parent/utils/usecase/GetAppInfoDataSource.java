/*
 * Builds app lists for one student from the package-management and app-time helpers and keeps the
 * full list cached in a process-wide singleton. getInstance refreshes the student id on every
 * call, and the later queries read it. getAppInfoByTypeList picks the full cached list, a fresh
 * full list or a filtered list, then loads names and icons before calling the listener.
 * initAppTimeData fills the same cache once on a pool thread, guarded by mLock, and clearSelf
 * drops the singleton along with its cache.
 */
package com.huawei.parentcontrol.parent.utils.usecase;

import android.content.Context;

import com.huawei.parentcontrol.parent.data.AppInfo;
import com.huawei.parentcontrol.parent.data.AppTime;
import com.huawei.parentcontrol.parent.data.database.helper.AppListDbHelper;
import com.huawei.parentcontrol.parent.helper.AppTimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.ManageAppHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取包管理数据
 */
public class GetAppInfoDataSource implements IGetAppInfoDataSource {
    private static final String TAG = "GetAppInfoDataSource";
    private static volatile GetAppInfoDataSource sInstance;
    private final Object mLock = new Object();
    /**
     * Shared cache of the full app list with time limits applied; null means not yet loaded.
     */
    private List<AppInfo> mAppInfos;
    private String mStudentId;

    private GetAppInfoDataSource() {
    }

    /**
     * 清除单例
     */
    public static void clearSelf() {
        // The next getInstance builds a new instance, so the cached list is loaded again on first
        // use.
        sInstance = null;
    }

    /**
     * Always queries afresh and never reads or writes the cache. Stored type 1 goes to whiteList,
     * stored 2 to blackList, any other value to allList.
     */
    private List<AppInfo> getAppByType(List<Integer> types, Context con) {
        List<AppInfo> appInfos = ManageAppHelper.queryAppsInfo(con, mStudentId);
        queryAppTotalTime(con, appInfos);
        List<AppInfo> responseAppInfoList = new ArrayList<>(0);
        List<AppInfo> whiteList = new ArrayList<>(0);
        List<AppInfo> blackList = new ArrayList<>(0);
        List<AppInfo> allList = new ArrayList<>(0);

        for (AppInfo appInfo : appInfos) {
            int type = appInfo.getType();
            if (type == 1) {
                whiteList.add(appInfo);
            } else if (type == 2) {
                blackList.add(appInfo);
            } else {
                allList.add(appInfo);
            }
        }
        // Lists are appended in the order of the requested codes: requested 1 adds allList, 2 adds
        // blackList and 3 adds whiteList. For example, [2, 3] gives blacklisted apps followed by
        // stored-type-1 apps, and a repeated code adds the same apps twice.
        for (Integer type : types) {
            if (type == 1) {
                responseAppInfoList.addAll(allList);
            } else if (type == 2) {
                responseAppInfoList.addAll(blackList);
            } else if (type == 3) {
                responseAppInfoList.addAll(whiteList);
            } else {
                Logger.warn(TAG, "type not illegal");
            }
        }
        return responseAppInfoList;
    }

    public static synchronized GetAppInfoDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new GetAppInfoDataSource();
        }
        // Overwritten on each call, so a change of logged-in user is picked up by whoever calls
        // getInstance next.
        sInstance.mStudentId = AccountLoginClient.getInstance().getCacheUserId();
        return sInstance;
    }

    private void initAppTimeTable(Context con) {
        synchronized (mLock) {
            if (mAppInfos == null) {
                Logger.info(TAG, "initAppTimeTable begin");
                // Only the first call that finds the cache null loads it; later calls just log.
                mAppInfos = ManageAppHelper.queryAppsInfo(con, mStudentId);
                queryAppTotalTime(con, mAppInfos);
                Logger.info(TAG, "initAppTimeTable end");
            } else {
                Logger.warn(TAG, "initAppTimeTable -> already init.");
            }
        }
    }

    private void queryAppTotalTime(Context con, List<AppInfo> appInfos) {
        if (appInfos == null || appInfos.isEmpty()) {
            return;
        }
        for (AppInfo appInfo : appInfos) {
            if (appInfo == null) {
                continue;
            }
            // An app whose time record is null keeps whatever limit values it already had.
            AppTime appTime = AppTimeProviderHelper.queryAppTime(con, appInfo.getPackageName(), mStudentId);
            if (appTime == null) {
                Logger.error(TAG, "queryAppTotalTime -> appTime is null");
                continue;
            }
            appInfo.setRestrictedTimeMin(appTime.getTimeTotal());
            appInfo.setRestrictedBackgroundTimeMin(appTime.getBackgroundTime());
            appInfo.setRestrictedTimeEnabled(appTime.isAppStatusOn());
        }
    }

    public List<AppInfo> getAllAppInfo(Context con, int requestType) {
        if (con == null) {
            Logger.error(TAG, "getAllAppInfo -> context is null!");
            // Returns the cache without locking, which may be null if nothing has loaded it yet.
            return mAppInfos;
        }
        synchronized (mLock) {
            // TYPE_ALL reuses a loaded cache; any other request type, such as TYPE_ALL_REGET,
            // reloads it and replaces it for later TYPE_ALL calls.
            if (mAppInfos == null || requestType != IGetAppInfoDataSource.TYPE_ALL) {
                mAppInfos = ManageAppHelper.queryAppsInfo(con, mStudentId);
                queryAppTotalTime(con, mAppInfos);
            } else {
                Logger.warn(TAG, "getAllAppInfo -> data for tyep all had get");
            }
        }
        return mAppInfos;
    }

    @Override
    public void getAppInfoByTypeList(List<Integer> types, final Context con, final OnLoadListener callback) {
        List<AppInfo> tempInfoList;
        if (con == null) {
            Logger.error(TAG, "getAppInfoByTypeList -> context is null!");
            tempInfoList = null;
        } else if (types == null || types.size() == 0) {
            Logger.error(TAG, "getAppInfoByTypeList -> typeList is null!");
            tempInfoList = null;
        } else if (types.contains(TYPE_ALL)) {
            tempInfoList = getAllAppInfo(con, TYPE_ALL);
        } else if (types.contains(TYPE_ALL_REGET)) {
            tempInfoList = getAllAppInfo(con, TYPE_ALL_REGET);
        } else {
            tempInfoList = getAppByType(types, con);
        }

        // Null and empty results both end in onEmpty, and the name-and-icon load is skipped.
        if (tempInfoList == null || tempInfoList.size() == 0) {
            if (callback != null) {
                callback.onEmpty();
            }
            return;
        }
        final List<AppInfo> finalTempInfoList = tempInfoList;
        // The loader gets a new list holding the same elements, while the listener receives the
        // original list once loading finishes.
        ManageAppHelper.loadAppNameAndIcon(con, new ArrayList<>(tempInfoList),
                new AppListDbHelper.TimePickerListener(new AppListDbHelper.OnLoadFinished() {
                    @Override
                    public void onFinishLoad() {
                        if (callback != null) {
                            callback.onLoad(finalTempInfoList);
                        }
                    }
                }));
    }

    /**
     * 在线程池中初始化AppTime数据
     *
     * @param con 上下文
     */
    public void initAppTimeData(final Context con) {
        // Runs off the caller's thread; a null context is only logged, so the cache stays unset.
        MyThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (con != null) {
                    initAppTimeTable(con);
                } else {
                    Logger.warn(TAG, "initAppTimeData -> get null context");
                }
            }
        });
    }
}
