/*
 * Stores and reads a child's installed-app list in the app_list table, keyed by student id and
 * package, and resolves app icons for display. Rows pass through parseCursor and
 * makeContentValues, which map the five columns in both directions. saveAppListInfo deletes a
 * student's rows and writes each new entry through insertOrUpdate, then drops that student's
 * cached package-to-name map if every write succeeded. Icons are loaded from the local
 * PackageManager first and fetched remotely when that fails, and both routes fill one shared
 * in-memory icon cache. A TimePickerListener counts pending remote fetches and fires its
 * OnLoadFinished callback once its switch is open and the count reaches zero, or three seconds
 * after the switch opens.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import common.util.log.format.LogFormatter;
import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.AppInfo;
import com.huawei.parentcontrol.parent.data.AppUsageInfo;
import com.huawei.parentcontrol.parent.data.appkindinfo.AppInfoManager;
import com.huawei.parentcontrol.parent.datastructure.AppInfoTable;
import com.huawei.parentcontrol.parent.datastructure.AppInstalledInfo;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.StatRepResponseEvent;
import com.huawei.parentcontrol.parent.helper.AppTimeProviderHelper;
import com.huawei.parentcontrol.parent.interfaces.IOnGetAppIconUrl;
import com.huawei.parentcontrol.parent.logic.client.CommonPushClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 子女app安装列表数据访问类
 *
 */
public class AppListDbHelper extends BaseDbHelper<AppInfoTable> {
    /**
     * 建表语句
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS app_list ("
                    + "_id  INTEGER PRIMARY KEY,"
                    + "studentId TEXT,"
                    + "deviceId TEXT,"
                    + "package TEXT,"
                    + "packageName TEXT,"
                    + "packageDesc TEXT );";

    private static final String TAG = "AppListDbHelper";

    /**
     * volatile makes a thread that sees a non-null value in the unlocked check also see a fully
     * constructed instance.
     */
    private static volatile AppListDbHelper singleton = null;

    /**
     * Two-way mapping between alternative package names, filled once by the static block below and
     * read by initIconCache when the first name is not installed.
     */
    private static Map<String, String> packageNameChange = new HashMap<>();

    // 新旧包名互相映射
    static {
        // Each call adds both directions, so the lookup succeeds whichever of the two names the
        // stored row carries.
        mapChangePkg("com.android.mediacenter", "com.huawei.music");
        mapChangePkg("com.android.gallery3d", "com.huawei.photos");
        mapChangePkg("com.android.soundrecorder", "com.huawei.soundrecorder");
        mapChangePkg("com.android.deskclock", "com.huawei.deskclock");
    }

    /**
     * Per-student cache of package to display name. queryPkgNameMapByStudentId fills it, and
     * clearCache removes an entry after a successful saveAppListInfo.
     */
    private Map<String, Map<String, String>> mCacheMap = new HashMap<>();

    /**
     * 缓存图标
     */
    private Map<String, Drawable> mIconCache = new HashMap<>();

    /**
     * 获取单例
     *
     * @return AppListDbHelper
     */
    public static AppListDbHelper getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops a second instance when two threads pass the outer test together.
        if (singleton == null) {
            synchronized (AppListDbHelper.class) {
                if (singleton == null) {
                    singleton = new AppListDbHelper();
                }
            }
        }
        return singleton;
    }

    /**
     * 查询指定宝贝的安装列表
     *
     * @param studentId 宝贝id
     * @return 安装列表
     */
    public List<AppInfoTable> queryByStudentId(String studentId) {
        Logger.debug(TAG, "queryByStuId: query stuId:" + studentId);
        String[] selects = {studentId};
        // The student id is bound to the placeholder as a selection argument rather than
        // concatenated into the SQL.
        List<AppInfoTable> list = query(new AppInfoTable(), "studentId=?", selects);
        Logger.debug(TAG, "queryByStuId: query result.size:" + list.size());
        return list;
    }

    /**
     * 查询指定宝贝的包名与应用名映射
     * @param studentId 宝贝ID
     * @param usePmFirst 为true时优先返回缓存
     * @return 包名与应用名映射
     */
    public Map<String, String> queryPkgNameMapByStudentId(String studentId, boolean usePmFirst) {
        // The cache is read only when usePmFirst is true. With false the database is always
        // re-queried and the result still replaces the cached map below.
        if (mCacheMap != null && mCacheMap.containsKey(studentId) && usePmFirst) {
            Logger.debug(TAG, "queryPkgNameMapByStuId: find cache, return it");
            return mCacheMap.get(studentId);
        }
        Map<String, String> map = new HashMap<>();
        List<AppInfoTable> tables = queryByStudentId(studentId);
        if (tables == null || tables.isEmpty()) {
            Logger.error(TAG, "queryPkgNameMapByStuId: no data");
            // An empty result is returned without being cached, so the next call queries the
            // database again.
            return map;
        }
        for (AppInfoTable table : tables) {
            if (table == null || TextUtils.isEmpty(table.getPackage())) {
                Logger.error(TAG, "queryPkgNameMapByStuId: invalid table");
                continue;
            }
            // The first row for a package wins: rows for package p named A and then B give p
            // mapped to A.
            if (!map.containsKey(table.getPackage())) {
                map.put(table.getPackage(), table.getPackageName());
            }
        }

        Logger.debug(TAG, LogFormatter.newBuilder("queryPkgNameMapByStudentId: get pkg name map size:")
                .append(map.size())
                .toString());
        // The cache holds this map object itself, so later changes to the returned map also show
        // in the cache.
        saveCache(studentId, map);
        return map;
    }

    private void generateStrategy(String studentId) {
        // The trace id goes to the listener so the job's completion can be matched with this
        // request in the logs.
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "genStrategy: request traceId:" + traceId);
        MyThreadPool.getInstance()
                .submit(new AppLimitsStrategyJob(studentId), new StrategyGenerateListener(traceId));
    }

    /**
     * 根据包名+学生id查询指定宝贝的安装列表
     *
     * @param studentId 宝贝id
     * @param packageName 包名
     * @return 安装列表
     */
    public List<AppInfoTable> queryByIdPackage(String studentId, String packageName) {
        String[] selects = {studentId, packageName};
        // insertOrUpdate uses this pair lookup to choose between inserting and updating.
        return query(new AppInfoTable(), "studentId=? and package=?", selects);
    }

    /**
     * 根据设备id查询指定宝贝的安装列表
     *
     * @param deviceId 设备id
     * @return 安装列表
     */
    public List<AppInfoTable> queryByDeviceId(String deviceId) {
        String[] selects = {deviceId};

        return query(new AppInfoTable(), "deviceId=?", selects);
    }

    private List<AppInfoTable> queryAppNameByGroupId(String groupId) {
        String[] selects = {groupId};

        // The subquery matches rows whose package appears under the given group id in the app_time
        // table.
        return query(new AppInfoTable(), "package in(select package_name from app_time where group_id=?)", selects);
    }

    /**
     * 根据分组id查询应用名称
     *
     * @param groupId 组名
     * @return 应用名称列表
     */
    public static List<String> queryAppNameByPackage(String groupId) {
        List<String> packageNameList = new ArrayList<>();

        // A blank group id or a group with no matches yields an empty list, never null.
        if (TextUtils.isEmpty(groupId)) {
            return packageNameList;
        }

        List<AppInfoTable> list = AppListDbHelper.getInstance().queryAppNameByGroupId(groupId);
        if (list == null || list.size() == 0) {
            Logger.error(TAG, "no data about groupId:" + groupId);
            return packageNameList;
        }

        for (AppInfoTable appInfoTable : list) {
            // Rows with no display name are skipped, so the list can be shorter than the matched
            // rows.
            if (appInfoTable == null || TextUtils.isEmpty(appInfoTable.getPackageName())) {
                LogFormatter.logPair("empty data about groupId:", groupId, TAG);
                continue;
            }
            packageNameList.add(appInfoTable.getPackageName());
        }
        return packageNameList;
    }

    /**
     * 获取指定包的icon url
     *
     * @param packageName 包名
     * @return Icon url
     */
    public String queryUrlByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }

        // Stays empty when no row has a non-empty packageDesc, the column where saveAppIconUrl
        // writes icon URLs.
        String url = "";

        List<AppInfoTable> tables = queryByPackage(packageName);
        if (tables == null || tables.isEmpty()) {
            Logger.error(TAG, "query no data about package:" + packageName);
        }
        // The loop overwrites url for each row, so the last non-empty packageDesc among the
        // package's rows is returned.
        for (AppInfoTable table : tables) {
            if (table == null || TextUtils.isEmpty(table.getPackageDesc())) {
                continue;
            }
            url = table.getPackageDesc();
        }
        return url;
    }

    /**
     * 获取指定包的图标
     *
     * @param packageName 包名
     * @return 图标
     */
    public Drawable queryAppIcon(String packageName) {
        // 参数合法性检验
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        // Only the in-memory cache is read, and nothing is loaded here. An unknown package gives
        // null until initIconCache or a remote icon response has stored it.
        if (mIconCache == null) {
            return null;
        }

        if (mIconCache.containsKey(packageName)) {
            return mIconCache.get(packageName);
        }
        return null;
    }

    /**
     * 根据包名查询
     *
     * @param packageName 包名
     * @return app info table list
     */
    public List<AppInfoTable> queryByPackage(String packageName) {
        String[] selects = {packageName};
        return query(new AppInfoTable(), "package=?", selects);
    }

    /**
     * 插入OR更新
     *
     * @param table 安装列表
     * @return true 插入OR更新成功
     */
    public boolean insertOrUpdate(AppInfoTable table) {
        if (table == null) {
            Logger.error(TAG, "insertOrUpdate: null table");
            return false;
        }
        String studentId = table.getStudentId();
        String packageName = table.getPackage();
        Logger.debug(TAG, "insertOrUpdate: query list, package:" + packageName);

        // A match on the (studentId, package) pair means every matching row is updated with this
        // table's values. No match means a new row is inserted.
        List<AppInfoTable> tables = queryByIdPackage(studentId, packageName);
        if (tables == null || tables.isEmpty()) {
            Logger.info(TAG, "insertOrUpdate: insert it");
            return super.insert(table);
        } else {
            Logger.info(TAG, "insertOrUpdate: update it");
            return super.update(table,
                    "studentId=? and package=?", new String[] {studentId, packageName});
        }
    }

    /**
     * 保存
     *
     * @param packageName 包名
     * @param url url
     */
    public void saveAppIconUrl(String packageName, String url) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url)) {
            Logger.error(TAG, "saveAppIconUrl empty params");
            return;
        }

        // 检查数据是否存在

        List<AppInfoTable> list = queryByPackage(packageName);
        if (list == null || list.isEmpty()) {
            Logger.error(TAG, "saveAppIconUrl no data");
            return;
        }

        for (AppInfoTable appInfoTable : list) {
            if (appInfoTable == null) {
                continue;
            }
            appInfoTable.setPackageDesc(url);
            // 更新
            if (!update(appInfoTable)) {
                Logger.error(TAG, "update fail, package:" + packageName);
            }
        }
    }

    /**
     * 删除所有数据
     *
     * @return true 删除成功
     */
    public boolean deleteAll() {
        // A null selection with null arguments deletes every row in the table.
        return super.delete(new AppInfoTable(), null, null);
    }

    /**
     * 根据学生Id删除
     *
     * @param studentId 学生id
     * @return true 删除成功
     */
    public boolean deleteByStudentId(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            Logger.error(mTag, "delByStuId: invalid params");
            return false;
        }

        String[] selects = {studentId};
        return super.delete(new AppInfoTable(), "studentId=?", selects);
    }

    /**
     * 保存app安装列表信息
     *
     * @param info 安装列表信息
     * @return true 保存成功
     */
    public boolean saveAppListInfo(AppInstalledInfo info) {
        if (info == null || TextUtils.isEmpty(info.getStudentId())) {
            Logger.error(TAG, "illegal AppInstalledInfo");
            return false;
        }

        List<AppInfoTable> appList = info.getAppList();
        if (appList == null || appList.isEmpty()) {
            Logger.error(TAG, "null appList");
            return false;
        }
        Logger.debug(TAG, LogFormatter.newBuilder("appList.size:").append(appList.size()).toString());

        // The student's old rows are deleted first, so packages missing from the new list do not
        // survive the save.
        String studentId = info.getStudentId();
        String deviceId = info.getDeviceId();

        // 删除所有的旧应用列表
        boolean result = deleteByStudentId(studentId);

        // 插入
        for (AppInfoTable appInfo : appList) {
            // Skipped entries do not change the result.
            if (appInfo == null || TextUtils.isEmpty(appInfo.getPackage())) {
                Logger.warn(TAG, "save invalid table");
                continue;
            }

            // The envelope's student and device ids overwrite whatever each entry carried, so all
            // rows land under this student.
            appInfo.setStudentId(studentId);
            appInfo.setDeviceId(deviceId);
            // The non-short-circuit &= keeps writing the remaining entries after a failure but
            // keeps the result false. A successful delete followed by writes that return true,
            // false, true ends with false.
            result &= insertOrUpdate(appInfo);
            Logger.debug(TAG, "save result:" + result);
        }

        // After a failed write the cached name map for the student stays as it was.
        if (result) {
            clearCache(studentId);
        }
        return result;
    }

    /**
     * 获取所有安装列表
     *
     * @return 数据库中所有的applist
     */
    public List<AppInfoTable> queryAll() {
        return query(new AppInfoTable(), null, null);
    }

    /**
     * 保存缓存
     *
     * @param studentId 宝贝id
     * @param cache 缓存
     */
    public void saveCache(String studentId, Map<String, String> cache) {
        if (studentId == null || cache == null) {
            Logger.error(TAG, "saveCache: get null cache or id");
            return;
        }

        if (mCacheMap == null) {
            mCacheMap = new HashMap<>();
        }

        // Any previous map for this student is replaced.
        mCacheMap.put(studentId, cache);
    }

    /**
     * 获取缓存
     *
     * @param studentId 宝贝id
     * @return map对象
     */
    public Map<String, String> getCache(String studentId) {
        if (mCacheMap == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "getCache: no cache found");
            return new HashMap<>();
        }

        // Returns null when nothing is cached for this id, unlike the empty map given for a blank
        // id.
        return mCacheMap.get(studentId);
    }

    /**
     * 清理缓存
     *
     * @param studentId 宝贝id
     */
    public void clearCache(String studentId) {
        // Only null is rejected, so an empty id still reaches remove.
        if (studentId == null) {
            Logger.error(TAG, "clearCache: get null cache or id");
            return;
        }

        if (mCacheMap != null) {
            mCacheMap.remove(studentId);
        }
    }

    private static void mapChangePkg(String key, String value) {
        // Storing both directions lets a lookup on either name return the other.
        packageNameChange.put(key, value);
        packageNameChange.put(value, key);
    }

    /**
     * 获取应用的安装列表并计算图标
     *
     * @param appInfoList appInstalled list
     * @param delayUiCallback 图标加载任务完成后的回调
     */
    public void initIconCache(List<String> appInfoList, TimePickerListener delayUiCallback) {
        // With an empty list or no callback, openSwitch is never called, so this call does not
        // trigger the listener.
        if (appInfoList == null || appInfoList.isEmpty() || delayUiCallback == null) {
            return;
        }

        Iterator<String> iterator = appInfoList.iterator();
        Drawable drawable;
        PackageManager pm = GlobalContext.getContext().getPackageManager();

        while (iterator.hasNext()) {
            String pkg = iterator.next();

            // Packages already cached start no lookup and add nothing to the listener's pending
            // count.
            if (mIconCache.containsKey(pkg)) {
                continue;
            }

            // 通过PM进行图标加载
            if (getIsPmFirst() && pm != null) {
                ApplicationInfo ai = null;
                Optional<ApplicationInfo> optional = getApplicationInfo(pkg, pm);

                if (!optional.isPresent()) {
                    // Fallback to the mapped name: when the first name is not installed and has a
                    // mapped partner, that partner is tried before any remote request.
                    String newPkg = packageNameChange.get(pkg);
                    if (!TextUtils.isEmpty(newPkg)) {
                        optional = getApplicationInfo(newPkg, pm);
                    }

                    if (optional.isPresent()) {
                        ai = optional.get();
                    }
                } else {
                    ai = optional.get();
                }

                // 没有查到，直接跳到云端请求Icon
                if (ai == null) {
                    Logger.warn(TAG, "initIconCache -> get NameNotFoundException");
                    // The remote request raises the pending count before openSwitch runs, so the
                    // listener waits for its response or for the timeout.
                    requestAppIconUrl(pkg, delayUiCallback);
                    continue;
                }

                // The icon is cached under the original key even when it was found through the
                // mapped name, so queryAppIcon finds it by the stored package.
                drawable = ai.loadIcon(pm);
                if (drawable != null) {
                    mIconCache.put(pkg, drawable);
                }
            }
        }
        // openSwitch runs once per call, after every entry is processed, so every remote request
        // started here counts toward the pending total that check() waits on, or the 3-second
        // delay ends the wait.
        Logger.debug(TAG, "initIconCache: no app next, open switch");
        delayUiCallback.openSwitch();
    }

    /**
     * 获取应用信息，查询不到时返回空Optional
     *
     * @param pkg 包名
     * @param pm PackageManager
     * @return ApplicationInfo
     */
    private Optional<ApplicationInfo> getApplicationInfo(String pkg, PackageManager pm) {
        // An empty Optional stands for both bad input and a package that is not installed, and
        // callers treat both the same.
        if (TextUtils.isEmpty(pkg) || pm == null) {
            return Optional.ofNullable(null);
        }

        ApplicationInfo ai;
        try {
            // 对于视频的处理，数据库中包名为local.com.huawei.himovie,PM查询不到，要变成com.huawei.himovie
            if ("local.com.huawei.himovie".equals(pkg)) {
                ai = pm.getApplicationInfo("com.huawei.himovie", 0);
            } else {
                ai = pm.getApplicationInfo(pkg, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed becomes an empty result instead of an exception.
            return Optional.ofNullable(null);
        }
        return Optional.ofNullable(ai);
    }

    /**
     * 加载AppIcon
     *
     * @param packageName 包名
     * @return 加载好的图标
     */
    private Drawable loadAppIconByPm(String packageName) {
        // Returns null when the PackageManager is missing or the package is not installed. A found
        // icon is also cached under the exact name passed in.
        Drawable drawable = null;
        ApplicationInfo aInfo;
        PackageManager pm = GlobalContext.getContext().getPackageManager();

        if (pm == null) {
            Logger.error(TAG, "pm is null");
            return drawable;
        }
        try {
            aInfo = pm.getApplicationInfo(packageName, 0);
            drawable = aInfo.loadIcon(pm);
            if (drawable != null) {
                mIconCache.put(packageName, drawable);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "loadAppIconByPm NameNotFoundException");
        }
        return drawable;
    }

    @Override
    protected AppInfoTable parseCursor(Cursor cursor) {
        AppInfoTable table = new AppInfoTable();
        // A null cursor yields an empty table object rather than null.
        if (cursor == null) {
            return table;
        }
        // Columns are looked up by name, so each must be in the cursor's projection. The query
        // helper is expected to select all of them.
        String stuId = cursor.getString(cursor.getColumnIndex("studentId"));
        String devId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String pack = cursor.getString(cursor.getColumnIndex("package"));
        String packName = cursor.getString(cursor.getColumnIndex("packageName"));
        String packDesc = cursor.getString(cursor.getColumnIndex("packageDesc"));

        table.setStudentId(stuId);
        table.setDeviceId(devId);
        table.setPackage(pack);
        table.setPackageName(packName);
        table.setPackageDesc(packDesc);

        return table;
    }

    @Override
    protected ContentValues makeInsertContentValues(AppInfoTable table) {
        // Inserts and updates share one mapping, so an update writes all five columns and a null
        // field in the table clears that column.
        return makeContentValues(table);
    }

    @Override
    protected ContentValues makeUpdateContentValues(AppInfoTable table) {
        return makeContentValues(table);
    }

    private boolean update(AppInfoTable appInfoTable) {
        if (appInfoTable == null) {
            Logger.error(TAG, "update: get null table");
            return false;
        }
        // The row is matched by its own studentId and package, so only that student's copy of the
        // package changes.
        String[] selects = {appInfoTable.getStudentId(), appInfoTable.getPackage()};

        Logger.debug(TAG, "update package icon url");
        return super.update(appInfoTable, "studentId=? and package=?", selects);
    }

    /**
     * 检查app列表信息是否需要初始化
     *
     * @param studentId 宝贝id
     */
    public void checkAppListNeedInit(String studentId) {
        // A blank id does nothing, with no query and no push.
        if (TextUtils.isEmpty(studentId)) {
            return;
        }
        List<AppInfoTable> queryResult = queryByStudentId(studentId);
        // With no stored rows for the student, a push message asks for the list.
        if (queryResult.isEmpty()) {
            CommonPushClient.getInstance().sendQueryAppListPushMessage(studentId);
            // The event is sticky, so subscribers registering later still receive it.
            EventBusUtils.postSticky(new StatRepResponseEvent(1, 2));
        }
    }

    /**
     * @param studentId 学生ID
     * @return 是否重新加载安装列表
     */
    public boolean checkAppListNeedReLoad(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            return false;
        }
        List<AppInfoTable> queryResult = queryByStudentId(studentId);
        // A null result is treated the same as an empty list, and either means the list should be
        // reloaded.
        return (queryResult == null || queryResult.isEmpty());
    }

    private ContentValues makeContentValues(AppInfoTable appInfoTable) {
        ContentValues values = new ContentValues();
        values.put("studentId", appInfoTable.getStudentId());
        values.put("deviceId", appInfoTable.getDeviceId());
        values.put("package", appInfoTable.getPackage());
        values.put("packageName", appInfoTable.getPackageName());
        values.put("packageDesc", appInfoTable.getPackageDesc());
        return values;
    }

    private boolean getIsPmFirst() {
        // Constant true, so every icon path tries the local PackageManager before any remote
        // request.
        return true;
    }

    /**
     * 解析子女app安装列表的icon，修改时间选择器core
     *
     * @param appInfo app信息
     * @param delayUiCallback timepickerlistener
     */
    public void resolveAppIcon(AppInfo appInfo, TimePickerListener delayUiCallback) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.getPackageName()) || delayUiCallback == null) {
            return;
        }

        // A locally found icon is set and the method returns without touching the listener's
        // count. Only the remote path adds a pending task.
        if (getIsPmFirst()) {
            Drawable icon = loadAppIconByPm(appInfo.getPackageName());
            if (icon != null) {
                appInfo.setIcon(icon);
                return;
            }
        }

        requestAppIconUrl(appInfo, delayUiCallback);
    }

    private void requestAppIconUrl(String packageName, TimePickerListener delayUiCallback) {
        // The count is raised before the request, so a response that arrives at once cannot drop
        // the count below the number still pending.
        delayUiCallback.addIconLoadTask();
        AppInfoManager.getInstance()
                .requestAppInfoRemote(packageName, new IOnGetAppIconUrl() {
                    @Override
                    public void onResponse(Drawable drawable) {
                        // Only the cache is filled here, so callers read the icon through
                        // queryAppIcon after the listener fires.
                        mIconCache.put(packageName, drawable);
                    }

                    @Override
                    public void onError(int errorCode) {
                        LogFormatter.logNumber("reqAppIconUrl errorCode:", errorCode, TAG);
                    }

                    @Override
                    public void onFinish() {
                        if (delayUiCallback != null) {
                            delayUiCallback.finishOneTask();
                            // The nested class's private counter is readable here because both sit
                            // in the same outer class.
                            Logger.debug(TAG,
                                    "reqAppIconUrl finish, num:" + delayUiCallback.mOnLoadingIconNumber);
                        }
                    }
                });
    }

    private void requestAppIconUrl(AppInfo appInfo, TimePickerListener delayUiCallback) {
        String packageName = appInfo.getPackageName();

        delayUiCallback.addIconLoadTask();
        AppInfoManager.getInstance().requestAppInfoRemote(packageName, new IOnGetAppIconUrl() {
            @Override
            public void onResponse(Drawable drawable) {
                // The icon is set on the passed object and cached as well, so later lookups by
                // package reuse it.
                appInfo.setIcon(drawable);
                mIconCache.put(packageName, drawable);
            }

            @Override
            public void onError(int errorCode) {
                LogFormatter.logNumber("reqAppIconUrl err:", errorCode, TAG);
                // On error the bundled default icon is set, so the item still gets an icon while
                // nothing is cached for the package.
                appInfo.setIcon(GlobalContext.getContext().getDrawable(R.drawable.default_app_icon));
            }

            @Override
            public void onFinish() {
                if (delayUiCallback != null) {
                    delayUiCallback.finishOneTask();
                }
            }
        });
    }

    /**
     * 解析子女app使用历史的icon
     *
     * @param usageInfo app使用信息
     * @param delayUiCallback timepickerlistener
     */
    public void resolveAppIcon(AppUsageInfo usageInfo, TimePickerListener delayUiCallback) {
        if (usageInfo == null || TextUtils.isEmpty(usageInfo.getAppPkgName()) || delayUiCallback == null) {
            return;
        }

        if (getIsPmFirst()) {
            // 优先通过PM加载图标
            Drawable icon;
            String packageName = usageInfo.getAppPkgName();
            // PM查询不到local.com.huawei.himovie，对于视频类做特殊处理
            if ("local.com.huawei.himovie".equals(packageName)) {
                icon = loadAppIconByPm("com.huawei.himovie");
            } else {
                icon = loadAppIconByPm(packageName);
            }
            if (icon != null) {
                usageInfo.setAppIcon(icon);
                return;
            }
        }
        requestAppIconUrl(usageInfo, delayUiCallback);
    }

    private void requestAppIconUrl(AppUsageInfo usageInfo, TimePickerListener delayUiCallback) {
        String packageName = usageInfo.getAppPkgName();

        delayUiCallback.addIconLoadTask();

        // 对于视频，这里用PM做过加载，没有获取到，请求的时候应该改回包名
        String requestPackageName =
                "local.com.huawei.himovie".equals(packageName) ? "com.huawei.himovie" : packageName;
        AppInfoManager.getInstance().requestAppInfoRemote(requestPackageName, new IOnGetAppIconUrl() {
            @Override
            public void onResponse(Drawable drawable) {
                usageInfo.setAppIcon(drawable);
                mIconCache.put(packageName, drawable);
            }

            @Override
            public void onError(int errorCode) {
                LogFormatter.logNumber("reqAppIconUrl err:", errorCode, TAG);
                usageInfo.setAppIcon(GlobalContext.getContext().getDrawable(R.drawable.default_app_icon));
            }

            @Override
            public void onFinish() {
                if (delayUiCallback != null) {
                    delayUiCallback.finishOneTask();
                }
            }
        });
    }

    /**
     * 图标加载进度监听，全部加载完毕或延时到期后回调
     */
    public static class TimePickerListener {
        /**
         * Pending remote icon loads: raised by addIconLoadTask and lowered by finishOneTask, which
         * checks whether to finish.
         */
        private int mOnLoadingIconNumber = 0;

        private OnLoadFinished mCallback;

        public TimePickerListener(OnLoadFinished finished) {
            mCallback = finished;
        }

        /**
         * Gate that stays closed until openSwitch. Whichever of check or delayTask fires first
         * closes it, so the callback runs at most once per opening.
         */
        private volatile boolean mSwitch = false;

        private void check() {
            // Both conditions are needed. With two pending loads the check posted by openSwitch
            // does nothing, the first finish brings the count to 1, and the second brings it to 0
            // and fires.
            if (mOnLoadingIconNumber <= 0 && mSwitch && mCallback != null) {
                Logger.debug(TAG, "check: finish load");
                mSwitch = false;
                mCallback.onFinishLoad();
            }
        }

        private void delayTask() {
            // The timeout path ignores the pending count and finishes whatever is still loading.
            if (mCallback != null && mSwitch) {
                Logger.debug(TAG, "delayTask: finish load");
                mSwitch = false;
                mCallback.onFinishLoad();
            }
        }

        public void addIconLoadTask() {
            mOnLoadingIconNumber++;
        }

        public void finishOneTask() {
            mOnLoadingIconNumber--;
            check();
        }

        public void openSwitch() {
            Logger.warn(TAG, "openSwitch: start delay task");
            mSwitch = true;
            // The posted check and the timeout both run on the main thread through its looper.
            Handler handler = new Handler(Looper.getMainLooper());
            // The immediate check fires the callback right away when no remote loads were started
            // or all have already finished.
            handler.post(() -> check());
            // Fallback after 3000 ms, so a slow or lost remote response cannot hold the callback
            // back.
            handler.postDelayed(() -> delayTask(), 3 * 1000);
        }
    }

    /**
     * 加载完毕操作
     */
    public interface OnLoadFinished {
        /**
         * Called once per opened switch, when loading completes or the timeout ends the wait.
         */
        void onFinishLoad();
    }
}
