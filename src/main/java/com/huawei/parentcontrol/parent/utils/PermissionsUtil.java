/*
 * Checks and requests the app's runtime permissions. The fixed PERMISSIONS array backs
 * getDeniedPermissions(Context), getGrantedPermissions, checkAllPermissionsGranted and
 * getUnGrandPermissions. The varargs lookup and allGranted work on whatever a caller passes.
 * requestPermissionsWithHwSystemManager opens the app's settings screen and falls back to the
 * runtime request dialog.
 */
package com.huawei.parentcontrol.parent.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.content.pm.PackageManager;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 鉴权几个方法的合集类，用于给鉴权方法动态权限处理捎代码。
 */
public class PermissionsUtil {
    private static final String TAG = "PermissionsUtil";

    // The runtime permissions the app asks for: location for the members' places, camera for scanning.
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};

    /**
     * 用于动态鉴权之后回调方法中，判断是否都鉴权成功
     *
     * @param grantResults 鉴权结果数组
     * @return 所有权限都鉴权成功，返回true，否则返回false
     */
    public static boolean allGranted(int[] grantResults) {
        // A null or empty array counts as not granted; the platform delivers empty results when a
        // request is interrupted, so that case must not pass as success.
        if (grantResults == null || grantResults.length <= 0) {
            Logger.error(TAG, "allGranted grantResults is null ");
            return false;
        }
        // One denied entry is enough to fail: {GRANTED, DENIED, GRANTED} returns false at the
        // second entry.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 用于动态鉴权时，按需将未授权的权限添加到需要发起鉴权请求的数组
     *
     * @param context     上下文
     * @param permissions 需要鉴权的权限
     * @return 返回值用于按需添加到鉴权动态库请求的数组参数中
     */
    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        if (context == null) {
            Logger.error(TAG, "getDeniedPermissions - > get null context");
            return deniedPermissions;
        }
        if (permissions == null || permissions.length == 0) {
            Logger.warn(TAG, "getDeniedPermissions -> permissions is empty");
            return deniedPermissions;
        }
        try {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
        } catch (NoSuchMethodError error) {
            // checkSelfPermission exists only from API 23. If it is missing, the error is logged
            // and the list built so far, here still empty, is returned, so
            // checkAllPermissionsGranted reports true.
            Logger.error(TAG, "NoSuchMethodError!");
        }
        return deniedPermissions;
    }

    /**
     * 返回应用所需权限中尚未授权的权限
     *
     * @param context 上下文
     * @return 未授权的权限列表
     */
    public static List<String> getDeniedPermissions(Context context) {
        return getDeniedPermissions(context, PERMISSIONS);
    }

    /**
     * 返回应用所需权限中已授权的权限
     *
     * @param context 上下文
     * @return 已授权的权限列表
     */
    public static List<String> getGrantedPermissions(Context context) {
        // Unlike the denied lookup there is no null check here, so context must not be null. The
        // result is the complement of getDeniedPermissions(context) within PERMISSIONS, in the
        // same order.
        List<String> grantedPermissions = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permission);
            }
        }
        return grantedPermissions;
    }

    /**
     * 判断应用所需权限是否都已授权
     *
     * @param context 上下文
     * @return 都已授权返回true，否则返回false
     */
    public static boolean checkAllPermissionsGranted(Context context) {
        // True only when none of the three PERMISSIONS is denied; a null context also yields true,
        // since the denied lookup then returns an empty list.
        return getDeniedPermissions(context).isEmpty();
    }

    /**
     * 返回未授权权限的系统名称，每行一个，用于提示用户去设置中授权
     *
     * @param context 上下文
     * @return 未授权权限的名称；都已授权时返回null
     */
    public static String getUnGrandPermissions(Context context) {
        List<String> deniedPermissions = getDeniedPermissions(context);
        // null, not an empty string, marks the all-granted case, and this check runs before
        // context.getPackageManager(), so a null context also ends here.
        if (deniedPermissions.isEmpty()) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        StringBuilder names = new StringBuilder();
        for (String permission : deniedPermissions) {
            CharSequence name = permission;
            try {
                name = packageManager.getPermissionInfo(permission, 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.warn(TAG, "getUnGrandPermissions -> no label for " + permission);
            }
            // A newline goes before every name but the first, so two denied permissions give
            // labelA, a newline, then labelB, with no trailing newline; a permission without info
            // keeps its raw name.
            names.append(names.length() == 0 ? "" : "\n").append(name);
        }
        return names.toString();
    }

    /**
     * Opens the system's permission screen for this app; the activity gets requestCode in
     * onActivityResult when the user comes back, and checks the grants again. Without that screen
     * the permissions are asked for directly.
     */
    public static void requestPermissionsWithHwSystemManager(Activity activity, int requestCode,
            String[] permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "requestPermissionsWithHwSystemManager -> no settings screen");
            // The fallback is the runtime dialog, answered through onRequestPermissionsResult with
            // the same requestCode, so the activity has to handle that code in both callbacks.
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
