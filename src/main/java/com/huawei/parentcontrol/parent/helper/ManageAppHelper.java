/*
 * Builds the list of a student's apps and fills in their display data. queryAppsInfo joins the
 * student's stored package rows with a package-to-name map and app types, hides packages named in
 * a resource array, and sorts the result. loadAppNameAndIcon then gives each app a pinyin form of
 * its name and an icon. The icon comes either from AppListDbHelper directly or through
 * resolveAppIcon with the listener. openSwitch is called on the listener once the whole list has
 * been walked.
 */
package com.huawei.parentcontrol.parent.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.AppInfo;
import com.huawei.parentcontrol.parent.data.database.helper.AppListDbHelper;
import com.huawei.parentcontrol.parent.datastructure.AppInfoTable;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * ManageAppHelper
 *
 */
public class ManageAppHelper {
    private static final String TAG = "ManageAppHelper";

    private ManageAppHelper() {
    }

    /**
     * getPinyinFromName
     *
     * @param nameStr name String
     * @return pinyin String
     */
    public static CharSequence getPinyinFromName(CharSequence nameStr) {
        // A null name gives null. HanziToPinyin also returns null for an empty name or when its
        // transliterator could not be created, so callers must accept null.
        if (nameStr == null) {
            Logger.warn(TAG, "getPinyinFromName -> name is null");
            return null;
        }
        return HanziToPinyin.getInstance().transliterate(nameStr.toString());
    }

    /**
     * loadAppNameAndIcon
     *
     * @param context context
     * @param infos app infos
     * @param listener listener
     */
    public static void loadAppNameAndIcon(Context context, List<AppInfo> infos,
            AppListDbHelper.TimePickerListener listener) {
        // An empty list returns here, so openSwitch is only called when at least one element was
        // passed in.
        if (context == null || infos == null || infos.size() == 0 || listener == null) {
            Logger.error(TAG, "loadAppNameAndIcon -> ge invalid params");
            return;
        }
        Iterator<AppInfo> iterator = infos.iterator();
        while (iterator.hasNext()) {
            AppInfo info = iterator.next();
            if (info == null) {
                continue;
            }
            // Null entries are skipped without stopping the loop.
            loadAppNameAndIcon(info, listener);
        }
        // openSwitch is fired after every element is loaded.
        listener.openSwitch();
    }

    /**
     * queryAppsInfo
     *
     * @param context context
     * @param studentId studentId
     * @return list of AppInfo
     */
    public static List<AppInfo> queryAppsInfo(Context context, String studentId) {
        // Every early exit returns this empty list, never null.
        List<AppInfo> result = new ArrayList<>(0);
        if (context == null || TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "queryAppsTypes -> null context or empty student id");
            return result;
        }
        Map<String, String> pkgNameMap = AppListDbHelper.getInstance().queryPkgNameMapByStudentId(studentId, true);
        // Packages from the resource array go into a set so each row needs one lookup; the apps
        // found there are left out of the result.
        String[] packageNames = context.getResources().getStringArray(R.array.app_usage_visible_app_in_white_array);
        TreeSet<String> treeSet = new TreeSet<>();
        for (String packageName : packageNames) {
            treeSet.add(packageName);
        }
        List<AppInfoTable> tables = AppListDbHelper.getInstance().queryByStudentId(studentId);
        // Both the rows and the name map must be non-empty, otherwise nothing is returned, even
        // though the map was queried first.
        if (tables == null || tables.isEmpty()) {
            Logger.error(TAG, "queryAppsTypes -> get empty tables");
            return result;
        }
        if (pkgNameMap == null || pkgNameMap.isEmpty()) {
            Logger.error(TAG, "queryAppsTypes -> get empty map");
            return result;
        }
        Logger.debug(TAG, "queryAppsTypes -> get tables.size:" + tables.size());
        Map<String, Integer> appsTypes = AppTimeProviderHelper.queryAppsTypes(context, studentId);
        for (AppInfoTable table : tables) {
            if (table == null || TextUtils.isEmpty(table.getPackage())) {
                Logger.warn(TAG, "queryAppsTypes -> get illegal table");
                continue;
            }
            String packageName = table.getPackage();
            if (treeSet.contains(packageName)) {
                Logger.debug(TAG, "queryAppsInfo -> app in white list, invisible it");
                continue;
            }
            // The name is null when the package has no entry in pkgNameMap.
            String name = pkgNameMap.get(packageName);
            int typeId;
            // Packages with no entry in appsTypes get type id 1.
            if (!appsTypes.containsKey(packageName)) {
                typeId = 1;
            } else {
                typeId = appsTypes.get(packageName);
            }
            AppInfo appInfo = new AppInfo(packageName, name, typeId);
            result.add(appInfo);
        }
        // The order comes from AppInfo's own compareTo.
        Collections.sort(result);
        return result;
    }

    /**
     * loadAppNameAndIcon
     *
     * @param info ManagerAppInfo
     * @param listener listener
     */
    public static void loadAppNameAndIcon(AppInfo info, AppListDbHelper.TimePickerListener listener) {
        if (info == null || TextUtils.isEmpty(info.getPackageName()) || listener == null) {
            Logger.error(TAG, "loadAppNameAndIcon2 -> get invalid params");
            return;
        }
        // The pinyin may be null, since getPinyinFromName can return null.
        info.setPinyin(getPinyinFromName(info.getName()));
        Drawable drawable = AppListDbHelper.getInstance().queryAppIcon(info.getPackageName());
        // An icon found by AppListDbHelper is set right away; otherwise resolveAppIcon is given
        // the app and the listener.
        if (drawable != null) {
            info.setIcon(drawable);
        } else {
            AppListDbHelper.getInstance().resolveAppIcon(info, listener);
        }
    }
}
