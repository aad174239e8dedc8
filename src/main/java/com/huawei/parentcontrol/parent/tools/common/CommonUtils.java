/*
 * Collects stateless static helpers for the parent app: device and build checks, bitmap decoding
 * and round avatar drawing, dp and margin layout sizing, keyboard and settings launching, and
 * per-device flags kept in shared preferences. The helpers are mostly independent, but some chain:
 * getBitmapFromURL downloads bytes and decodes them with bytes2Bitmap, drawHeaderBoundary draws a
 * ring and then calls createRoundPhotoDrawable, which scales through scaleBitmap, and
 * setViewTopMarginByRatio waits for layout before computing a margin and applying it with
 * updateMarginLayoutParamsForView. isNewChildVersion and isHmsNeedUpdate build on versionCompare
 * and getPackageVersionCode. Every contract and wait-agree getter reads the key that its matching
 * setter writes, built as a fixed prefix plus the device id.
 */
package com.huawei.parentcontrol.parent.tools.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hms.framework.common.IoUtils;
import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tms.mgr.ActivityMgr;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.display.ScreenUtils;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

import shared.util.log.format.LogFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CommonUtils common tools
 *
 */
public final class CommonUtils {
    /**
     * Child app versions containing this marker are skipped by isNewChildVersion and never count
     * as a match.
     */
    private static final String APP_VERSION_FLAG_DEBUG = "-debug";

    /**
     * Lowest child app version that isNewChildVersion accepts, compared with versionCompare.
     */
    private static final String APP_VERSION_FLAG_130 = "13.1.0.130";

    private static final String TAG = "CommonUtils";

    private static final String WINDOW_MANAGER_GLOBAL = "android.view.WindowManagerGlobal";

    private static final String GET_WINDOW_MANAGER_SERVICE = "getWindowManagerService";

    private static final String HMS_PACKAGE_NAME = "com.huawei.hwid";

    private static final String CONNECTOR = "_";

    /**
     * isHmsNeedUpdate reports an update is needed when the installed version code of
     * HMS_PACKAGE_NAME is below this value.
     */
    private static final int MIN_VERSION_CODE = 30000000;

    /**
     * Side length of the avatar bitmap in density units; scaleBitmap multiplies it by the
     * truncated screen density to get pixels.
     */
    private static final int ACCOUNT_IMG_WIDTH = 40;

    /**
     * Read once at class load; true only when the build characteristics property equals "tablet"
     * ignoring case, and false when the property is absent because the default is empty.
     */
    public static final boolean IS_TABLET = "tablet"
            .equalsIgnoreCase(SystemPropertiesEx.get("ro.build.characteristics", ""));

    /**
     * HMS_SDK_API_VERSION >= 5 means support GeoFence Kit
     */
    public static final int HMS_SDK_API_VERSION = SystemPropertiesEx.getInt("hw_sc.build.os.apiversion", 0);

    private static final float NUM_05F = 0.5f;

    private CommonUtils() {
    }

    /**
     * Acquires a non-reference-counted wake lock that releases itself after the given time, so
     * callers never release it. A negative time or null context returns false before any lock
     * exists; zero is accepted and passed to acquire.
     */
    public static boolean acquireWakeLock(Context context, long timeMiliSecond) {
        if (context == null || timeMiliSecond < 0) {
            Logger.warn(TAG, "acquireWakeLock ->> get invalid parameter. wake time: " + timeMiliSecond);
            return false;
        }

        if (!(context.getSystemService("power") instanceof PowerManager)) {
            return false;
        }

        PowerManager pm = ((PowerManager) context.getSystemService("power"));
        if (pm == null) {
            Logger.error(TAG, "System service: POWER_SERVICE is null");
            return false;
        }

        PowerManager.WakeLock wakeLock = pm.newWakeLock(1, TAG);
        // Without reference counting, a single release would drop the lock however many acquires
        // occurred; the timed acquire is what ends it here.
        wakeLock.setReferenceCounted(false);

        Logger.debug(TAG, "acquireWakeLock ->> get acquire time: " + timeMiliSecond + "ms.");
        wakeLock.acquire(timeMiliSecond);
        return true;
    }

    /**
     * Returns null for null or empty input; otherwise returns whatever BitmapFactory produces,
     * which is null when the bytes are not a decodable image.
     */
    public static Bitmap bytes2Bitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Removes every fragment the activity's support fragment manager holds, in one transaction.
     * The commit allows state loss so it does not throw when called after the activity state is
     * saved; an empty fragment list returns without committing the transaction.
     */
    public static void clearCacheFragments(FragmentActivity activity) {
        if (activity == null) {
            Logger.error(TAG, "clearCacheFragments -> get null activity");
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        if (fragmentManager == null) {
            Logger.error(TAG, "clearCacheFragments -> get null manager");
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments == null || fragments.isEmpty()) {
            return;
        }

        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            ft.remove(fragment);
        }

        ft.commitAllowingStateLoss();
    }

    /**
     * Scales the bitmap to the avatar size, then rounds its corners. The radius is the larger side
     * of the input bitmap before scaling, so a 200x100 input gets radius 200. The context is
     * passed to scaleBitmap, which reads its display metrics.
     */
    public static RoundedBitmapDrawable createRoundPhotoDrawable(Context context, Resources res, Bitmap bmp) {

        if (res == null || bmp == null) {
            return null;
        }

        RoundedBitmapDrawable bmpDrawable = RoundedBitmapDrawableFactory.create(res, scaleBitmap(context, bmp));
        bmpDrawable.setAntiAlias(true);
        int bmpHeight = bmp.getHeight();
        int bmpWidth = bmp.getWidth();
        float bmpMax = Math.max(bmpWidth, bmpHeight) / 1.0f;
        bmpDrawable.setCornerRadius(bmpMax);
        return bmpDrawable;
    }

    /**
     * Stretches the bitmap to a square of ACCOUNT_IMG_WIDTH times the density, with the density
     * truncated to an int first. Example: density 3 gives 120 px, so a 200x100 bitmap is scaled by
     * 0.6 and 1.2 to 120x120; density 2.75 truncates to 2, giving 80 px.
     */
    private static Bitmap scaleBitmap(Context context, Bitmap origin) {
        int density = (int) context.getResources().getDisplayMetrics().density;
        int bitmapWidth = origin.getWidth();
        int bitmapHeight = origin.getHeight();

        final int accountImgWidthInPixelPerDensity = density * ACCOUNT_IMG_WIDTH;

        float scaleWidth = accountImgWidthInPixelPerDensity / (float) bitmapWidth;
        float scaleHeight = accountImgWidthInPixelPerDensity / (float) bitmapHeight;

        Matrix mat = new Matrix();

        mat.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, bitmapWidth, bitmapHeight, mat, true);
    }

    /**
     * Converts dp to pixels by rounding half up. Example: 10 dp at density 1.5 is 15 + 0.5 = 15.5,
     * which truncates to 15; 16 dp at density 2.75 is 44.5, giving 44. A null context returns 0.
     */
    public static int dip2px(Context ctx, float dpValue) {
        if (ctx == null) {
            Logger.warn(TAG, "dip2px-> get null parameters.");
            return 0;
        }

        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A negative argument keeps that side's current margin, so callers pass -1 to change only some
     * sides. Returns the updated params, or null when the view is null or its params are not
     * margin params.
     */
    public static ViewGroup.MarginLayoutParams updateMarginLayoutParamsForView(View view, int left, int top, int right,
            int bottom) {
        if (view == null) {
            return null;
        }
        ViewGroup.LayoutParams layoutParam = view.getLayoutParams();
        if (!(layoutParam instanceof ViewGroup.MarginLayoutParams)) {
            Logger.warn(TAG, " updateMarginLayoutParamsForView:unsupported LayoutParams[" + layoutParam + "]");
            return null;
        }
        ViewGroup.MarginLayoutParams realParam = (ViewGroup.MarginLayoutParams) layoutParam;
        realParam.leftMargin = left < 0 ? realParam.leftMargin : left;
        realParam.topMargin = top < 0 ? realParam.topMargin : top;
        realParam.rightMargin = right < 0 ? realParam.rightMargin : right;
        realParam.bottomMargin = bottom < 0 ? realParam.bottomMargin : bottom;
        view.setLayoutParams(realParam);
        return realParam;
    }

    /**
     * Draws a one-pixel ring of the given color resource onto a mutable copy of the bitmap, so the
     * caller's bitmap stays unchanged, then shows the copy as a round drawable in the image view.
     */
    public static void drawHeaderBoundary(Context context, ImageView imageView, Bitmap origin, int color) {
        if (context == null) {
            Logger.error(TAG, "drawHeaderBoundary -> null context.");
            return;
        }

        if (imageView == null) {
            Logger.error(TAG, "drawHeaderBoundary -> null imageView.");
            return;
        }

        if (origin == null) {
            Logger.error(TAG, "drawHeaderBoundary -> null bitmap.");
            return;
        }

        Bitmap copyBitmap = origin.copy(origin.getConfig(), true);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(context.getColor(color));
        p.setStrokeWidth(1); // 描边宽度 1 个像素
        Canvas canvas = new Canvas(copyBitmap);
        // The width supplies the centre on both axes and the radius, so the ring is centred and
        // touches the edges only when the bitmap is square.
        float cx = copyBitmap.getWidth() / 2.0f;
        canvas.drawCircle(cx, cx, cx, p);
        imageView.setImageDrawable(createRoundPhotoDrawable(context, context.getResources(), copyBitmap));
    }

    /**
     * Finishes every activity tracked by ActivityMgr before killing the current process, so
     * activities close before the process ends.
     */
    public static void exitApp() {
        Logger.warn(TAG, "exitApp called");
        ActivityMgr.INST.finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Downloads the full response body as bytes. Only HTTP connections are read; any other URL
     * scheme falls through and returns null, as does an IOException or an empty string. The
     * finally block closes the stream and the connection on every path, including after the bytes
     * are returned.
     */
    public static byte[] getBitmapDataFromUrl(String src) {
        if (TextUtils.isEmpty(src)) {
            Logger.debug(TAG, "getBitmapDataFromUrl error:  src is null");
            return null;
        }
        java.net.URL url;
        HttpURLConnection httpURLConnection = null;
        InputStream is = null;
        try {
            url = new java.net.URL(src);
            URLConnection conn = url.openConnection();
            if (conn instanceof HttpURLConnection) {
                httpURLConnection = (HttpURLConnection) conn;
                httpURLConnection.setDoInput(true);
                httpURLConnection.connect();
                is = httpURLConnection.getInputStream();
                return IoUtils.toByteArray(is);
            }
        } catch (IOException e) {
            Logger.error(TAG, "getBitmapDataFromUrl IOException.");
        } finally {
            CloseUtils.close(is);
            CloseUtils.close(httpURLConnection);
        }
        return null;
    }


    public static Bitmap getBitmapFromURL(String src) {
        if (TextUtils.isEmpty(src)) {
            Logger.debug(TAG, "getBitmapFromURL error:  src is null");
            return null;
        }
        return bytes2Bitmap(getBitmapDataFromUrl(src));
    }

    /**
     * Per-device boolean kept under a fixed prefix plus the device id; setContractAppLimitSetFlag
     * writes the same key. Null context or empty id returns false.
     */
    public static boolean getContractAppLimitSetFlag(Context ctx, String deviceId) {
        if (ctx == null || TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "getContractAppLimitSetFlag -> context null");
            return false;
        }

        return SharedPreferencesUtils.getBooleanValue(ctx, "contract_app_limit_flag_" + deviceId);
    }

    public static boolean getContractDeactivateTimeSetFlag(Context ctx, String deviceId) {
        if (ctx == null || TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "getContractDeactivateTimeSetFlag -> context null");
            return false;
        }

        return SharedPreferencesUtils.getBooleanValue(ctx, "contract_deactivatetime_flag_" + deviceId);
    }

    public static boolean getContractTimeSetFlag(Context ctx, String deviceId) {
        if (ctx == null || TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "getContractTimeSetFlag -> context null");
            return false;
        }

        return SharedPreferencesUtils.getBooleanValue(ctx, "contract_time_flag_" + deviceId);
    }

    /**
     * Formats today in the system locale's long date style. The date is first printed as
     * yyyy-MM-dd and parsed back, which drops the time of day before the locale format is applied.
     * Returns null if parsing fails.
     */
    public static String getCurFormatTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = simpleDateFormat.format(System.currentTimeMillis());
        String curFormatTime = null;

        try {
            Date curDate = simpleDateFormat.parse(dateString);
            DateFormat curFormat = DateFormat.getDateInstance(DateFormat.LONG, getSystemLocale());
            curFormatTime = curFormat.format(curDate);
        } catch (ParseException parseException) {
            Logger.error(TAG, "getCurFormatTime -> ParseException");
        }

        return curFormatTime;
    }

    public static String getEmuiVersion() {
        return String.valueOf(BuildEx.VERSION.EMUI_SDK_INT);
    }

    public static int getHwAttrDimenValue(Context ctx, int attrId, int dimenId) {
        if (ctx == null) {
            Logger.error(TAG, "getHwAttrDimenValue -> context null");
            return 0;
        }
        // On API 28 and below the plain dimension is used. Above that the theme attribute is
        // resolved; where the theme lacks it (resourceId 0) the plain dimension is used too.
        if (android.os.Build.VERSION.SDK_INT <= 28) {
            return ctx.getResources().getDimensionPixelSize(dimenId);
        }
        final TypedValue typedValue = new TypedValue();
        ctx.getTheme().resolveAttribute(attrId, typedValue, true);
        int resId = typedValue.resourceId != 0 ? typedValue.resourceId : dimenId;
        return ctx.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Returns 0 when the map or key is null, the key is missing, or the value cannot be converted
     * to an Integer, so callers cannot tell a stored 0 from an absent value.
     */
    public static int getInt(ContentValues cv, String key) {
        if (cv == null) {
            return 0;
        }
        if (key == null) {
            return 0;
        }
        Integer i = cv.getAsInteger(key);
        if (i == null) {
            Logger.error(TAG, "getInt ->> get null i. ");
            return 0;
        }
        return i;
    }

    /**
     * Same fallback as getInt: 0 for null input, a missing key or a value ContentValues cannot
     * convert to Long.
     */
    public static long getLong(ContentValues cv, String key) {
        if (cv == null) {
            return 0l;
        }
        if (key == null) {
            return 0l;
        }
        Long l = cv.getAsLong(key);
        if (l == null) {
            Logger.error(TAG, "getLong ->> get null l. ");
            return 0l;
        }
        return l.longValue();
    }

    /**
     * Returns the installed package's version code, or 0 for null or empty input or a package that
     * is not installed; isHmsNeedUpdate treats that 0 as needing an update.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        if (context == null || packageName == null) {
            Logger.error(TAG, "getPackageVersionCode get invalid parameters.");
            return 0;
        }

        if (TextUtils.isEmpty(packageName)) {
            Logger.error(TAG, "getPackageVersionCode get invalid parameters.");
            return 0;
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        int value = 0;

        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
            value = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.error(TAG, "getAppVerCode catch Exception: " + exception.getClass());
            value = 0;
        }
        return value;
    }

    /**
     * On API 28 and below the given layout resource id is returned unchanged. Above that the theme
     * attribute is resolved and its resource id returned, which is 0 when the theme does not
     * define it. A null context on newer systems returns a fixed dimension resource.
     */
    public static int getResIdOrAttrId(int layoutResId, Context context, int dimenAttrId) {
        if (android.os.Build.VERSION.SDK_INT <= 28) {
            return layoutResId;
        }

        if (context == null) {
            return R.dimen.cs_2_dp;
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(dimenAttrId, typedValue, true);
        int resolveId = typedValue.resourceId;
        return resolveId;
    }

    public static boolean isSystemLollipopOrLater() {
        // Always returns true whatever the device.
        return true;
    }

    public static boolean isSystemKitKatOrLater() {
        // Always returns true whatever the device.
        return true;
    }

    /**
     * Maps null to Integer.MIN_VALUE so callers get a primitive int and can test for that sentinel
     * instead of null.
     */
    public static int getSafeIntegerResult(Integer integer) {
        if (integer == null) {
            return Integer.MIN_VALUE;
        }

        return integer;
    }

    /**
     * Takes the first locale of the system resources' configuration, which is the device setting
     * rather than any locale overridden for this app.
     */
    private static Locale getSystemLocale() {
        Resources resources = Resources.getSystem();
        Configuration configuration = resources.getConfiguration();
        return configuration.getLocales().get(0);
    }

    /**
     * Margin that puts content at the given fraction of the window height, measured below the
     * action bar and status bar. Example: height 2000, ratio 0.3, action bar 150 and status bar 80
     * give 600 - 150 - 80 = 370. The result can be negative; a null activity gives -1, which
     * updateMarginLayoutParamsForView treats as keep the current margin.
     */
    private static int getTopMarginByRatio(Activity activity, float ratio) {
        if (null == activity) {
            Logger.debug(TAG, "getTopMarginByRatio: null == activity");
            return -1;
        }
        int result =
            (int) (ScreenUtils.getWindowHeight(activity) * ratio)
                - ScreenUtils.getActionBarHeight(activity)
                - ScreenUtils.getStatusBarHeight(activity);
        LogFormatter.logValue("result ->>", result, TAG);
        return result;
    }

    /**
     * Returns this app's own version name, or an empty string when the context is null, the name
     * is empty, or the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String version = "";

        if (context == null) {
            Logger.debug(TAG, "getVersionName: null == context");
            return version;
        }

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = TextUtils.isEmpty(info.versionName) ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getVersionName -> NameNotFoundException");
        }

        return version;
    }

    /**
     * Returns -1 for a null context or empty device id; otherwise the long stored under the
     * wait-agree key that setWaitAgreeLastLeaveTimeeForChilid writes.
     */
    public static long getWaitAgreeLastLeaveTimeForChilid(Context ctx, String deviceId) {
        if (ctx == null || TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "getWaitAgreeLastLeaveTimeForChilid -> context null");
            return -1L;
        }

        return SharedPreferencesUtils.getLongValue(ctx, "wait_agree_left_time_" + deviceId);
    }

    /**
     * Checks touch exploration specifically, not merely whether an accessibility service is on.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        if (context == null) {
            return false;
        }
        Object object = context.getSystemService("accessibility");
        if (object instanceof AccessibilityManager) {
            return ((AccessibilityManager) object).isTouchExplorationEnabled();
        }
        return false;
    }

    public static boolean isEmui11OrLaterVersion() {
        // Compares the EMUI SDK level against the fixed threshold 25.
        return BuildEx.VERSION.EMUI_SDK_INT >= 25;
    }

    /**
     * True when the tint system property is set or the API level is above 28; either condition
     * alone is enough.
     */
    public static boolean isFitNewUi() {
        boolean value =
            SystemPropertiesEx.getBoolean("ro.config.hw_tint", false)
                || android.os.Build.VERSION.SDK_INT > 28;
        return value;
    }

    /**
     * Calls the system brand API inside a catch for missing classes and methods, so devices
     * without that API return false instead of crashing.
     */
    public static boolean isHarmonyVersion() {
        try {
            if ("harmony".equals(com.huawei.system.BuildEx.getOsBrand())) {
                return true;
            }
        } catch (NoSuchMethodError noSuchMethodError) {
            Logger.error(TAG, "isHarmonyVersion NoSuchMethodError");
        } catch (NoClassDefFoundError noClassDefFoundError) {
            Logger.error(TAG, "isHarmonyVersion NoClassDefFoundError");
        } catch (Exception e) {
            Logger.error(TAG, "isHarmonyVersion get unknown Exception:" + e.getClass());
        }
        return false;
    }

    /**
     * get HMS version: if version code less than 30000000 ,need to update
     *
     */
    public static boolean isHmsNeedUpdate(Context ctx) {
        return CommonUtils.getPackageVersionCode(ctx, HMS_PACKAGE_NAME) < MIN_VERSION_CODE;
    }

    /**
     * A missing location setting defaults to LOCATION_MODE_OFF, so it counts as disabled; a null
     * context returns false instead.
     */
    public static boolean isLocationAccessDisabled(Context context) {
        if (context == null) {
            return false;
        }
        int currentMode =
            Settings.Secure.getInt(
                context.getContentResolver(), Settings.Secure.LOCATION_MODE,
            Settings.Secure.LOCATION_MODE_OFF);
        LogFormatter.logValue("isLocationAccessDisabled -> currentMode: ", currentMode, TAG);
        return currentMode == Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Looks up the last selected child account id, then scans the cached bound accounts for
     * entries with that id. Debug builds are skipped; versionCompare returning 1 or 0 means at
     * least APP_VERSION_FLAG_130 and ends the scan with true. A result of 2 (older) or -1
     * (unparseable) leaves the flag false. An empty or missing cache returns false.
     */
    public static boolean isNewChildVersion() {
        String selectChild = SharedPreferencesUtils.getStringValue(GlobalContext.getContext(),
                "my_last_selected_account");
        boolean isValidVersion = false;
        List<BindAccountInfo> bindAccountInfos = AccountLoginClient.getInstance().getBindAccountCache();

        if (bindAccountInfos == null || bindAccountInfos.isEmpty()) {
            Logger.error("CommonUtils", "bindAccount is null or is empty");
            return false;
        }

        for (BindAccountInfo accountInfo : bindAccountInfos) {
            String currentChildId = accountInfo.getBindUserId();
            String childAppVersion = accountInfo.getAppVersion();
            if (currentChildId != null && currentChildId.equals(selectChild)) {
                if (childAppVersion.contains(APP_VERSION_FLAG_DEBUG)) {
                    continue;
                }
                int res = CommonUtils.versionCompare(childAppVersion, APP_VERSION_FLAG_130);
                if (1 == res || 0 == res) { // child app's version is equal to or newer than 13.1.0.130
                    isValidVersion = true;
                    Logger.info("CommonUtils", "version matched");
                    break;
                } else {
                    LogFormatter.logText("childAppVersion =", childAppVersion, TAG);
                }
            }
        }
        return isValidVersion;
    }

    /**
     * True when the stored reminder time for this fence is within one minute either side of now.
     * Example: stored time 45,000 ms before now gives 45000 < 60000, so true; 61,000 ms gives
     * false.
     */
    public static boolean isNotified(Context ctx, String fenceId) {
        if (ctx == null || TextUtils.isEmpty(fenceId)) {
            return false;
        }

        long current = System.currentTimeMillis();

        long notifyTime = SharedPreferencesUtils.getLongValue(ctx, "LastReminderTime_" + fenceId);

        return Math.abs(notifyTime - current) < 60000L;
    }

    /**
     * Whether one of the app's activities is started, as ActivityMgr counts them.
     */
    public static boolean isParentControlParentForeground(Context context) {
        return ActivityMgr.INST.isAppForeground();
    }

    /**
     * The app interface is layout in from right to left.
     * @return true 从右到左显示， false 从左到右显示
     */
    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * update, GeoFence Kit 升级兼容，新增API
     *
     * @return true
     */
    public static boolean isSupportGeoFence() {
        // Stays false when the API version system property is absent, since HMS_SDK_API_VERSION
        // then defaults to 0.
        return HMS_SDK_API_VERSION >= 5; // GeoFence Kit提供的API兼容, 获取版本号为5的时候支持
    }

    /**
     * 判断当前设备是否支持show telephone ex功能
     *
     * @return 是否显示telephone ex相关UI
     */
    public static boolean isSupportTelephoneEx(Context context) {
        if (context == null) {
            return false;
        }
        Resources resource = context.getResources();
        if (resource == null) {
            return false;
        }

        // 先判断是否支持电话功能为基准，优先取com.android.internal.R.bool公共芯片资源
        int resourceId =
            resource.getIdentifier("config_voice_capable", "bool", "com.android.internal");

        // A resource id of 0 means the identifier was not found, which is why only positive ids
        // are read.
        if (resourceId > 0) {
            return resource.getBoolean(resourceId); // 公共芯片配置
        } else {
            // 获取不到公共资源时，尝试获取android.R.bool专属资源
            resourceId = resource.getIdentifier("config_voice_capable", "bool", "android");
            return resourceId > 0 ? resource.getBoolean(resourceId) : true; // 获取不到默认true
        }
    }

    public static String isSupportRemoteInstall() {
        return "true";
    }

    /**
     * Writes the key that getContractAppLimitSetFlag reads; null context or empty device id writes
     * nothing.
     */
    public static void setContractAppLimitSetFlag(Context context, String deviceId, boolean flag) {
        if (context == null || TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "setContractDeactivateTimeSetFlag -> context null");
            return;
        }

        SharedPreferencesUtils.setBooleanValue(context, "contract_app_limit_flag_" + deviceId, flag);
    }

    /**
     * Writes the key that getContractDeactivateTimeSetFlag reads; null context or empty device id
     * writes nothing.
     */
    public static void setContractDeactivateTimeSetFlag(Context ctx, String deviceId, boolean flag) {
        if (ctx == null || TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "setContractDeactivateTimeSetFlag -> context null");
            return;
        }

        SharedPreferencesUtils.setBooleanValue(ctx, "contract_deactivatetime_flag_" + deviceId, flag);
    }

    /**
     * Writes the key that getContractTimeSetFlag reads; null context or empty device id writes
     * nothing.
     */
    public static void setContractTimeSetFlag(Context context, String deviceId, boolean flag) {
        if (context == null || TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "setContractTimeSetFlag -> context null");
            return;
        }

        SharedPreferencesUtils.setBooleanValue(context, "contract_time_flag_" + deviceId, flag);
    }

    /**
     * Sets the view's width to a fraction of the window width and keeps the drawable's aspect
     * ratio, or makes it square when there is no drawable. Example: width 1080, ratio 0.5 gives
     * 540; a 400x300 drawable gives 540 * 300 / 400 = 405 with integer division. The view must
     * already have layout params.
     */
    public static void setImageWidthByRatio(Activity activity, ImageView imageView, float ratio) {
        if (null == activity || null == imageView) {
            Logger.debug(TAG, "setImageWidthByRatio: null == activity || null == imageView");
            return;
        }

        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
        int picWidth = (int) (ScreenUtils.getWindowWidth(activity) * ratio);
        int picHeight = picWidth;
        if (imageView.getDrawable() != null) {
            picHeight =
                (picWidth * imageView.getDrawable().getIntrinsicHeight())
                    / imageView.getDrawable().getIntrinsicWidth();
        }
        imageLayoutParams.width = picWidth;
        imageLayoutParams.height = picHeight;
        imageView.setLayoutParams(imageLayoutParams);
    }

    /**
     * Defers the margin change to the first global layout, when window and bar heights can be
     * measured, then sets only the top margin from getTopMarginByRatio while passing -1 to keep
     * the other three sides.
     */
    public static void setViewTopMarginByRatio(final Activity activity,
            final View view, final float ratio) {
        if (null == activity || null == view) {
            Logger.debug(TAG, "setViewTopMarginByRatio: null == activity || null == view");
            return;
        }

        try {
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Unregistering first makes the callback run once; the margin change
                            // below triggers another layout, which would otherwise call this
                            // again.
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } catch (IllegalStateException e) {
                            Logger.error(TAG, "IllegalStateException ->> " + e.toString());
                        }

                        CommonUtils.updateMarginLayoutParamsForView(
                            view, -1, getTopMarginByRatio(activity, ratio), -1, -1);
                    }
                });
        } catch (IllegalStateException exception) {
            Logger.error(TAG, "IllegalStateException ->> " + exception);
        }
    }

    /**
     * Uses a ratio of 0.3 of the window height.
     */
    public static void setViewTopMarginDefault(final Activity activity, final View view) {
        CommonUtils.setViewTopMarginByRatio(activity, view, 0.3f);
    }

    /**
     * Writes the key that getWaitAgreeLastLeaveTimeForChilid reads; null context or empty device
     * id writes nothing.
     */
    public static void setWaitAgreeLastLeaveTimeeForChilid(Context context, String deviceId, long leftFlag) {
        if (context == null || TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "setWaitAgreeLastLeaveTimeeForChilid -> context null");
            return;
        }

        SharedPreferencesUtils.setLongValue(context, "wait_agree_left_time_" + deviceId, leftFlag);
    }

    /**
     * Shows or hides the soft keyboard for the view. The view must be attached to a window, since
     * both calls need its window token; a null view or missing token logs and returns without
     * effect.
     */
    public static void showOrHideKeyboard(Context ctx, View view, boolean show) {
        if (ctx == null) {
            Logger.error(TAG, "showOrHideKeyboard-> get null parameters.");
            return;
        }

        Object object = ctx.getSystemService("input_method");

        if (!(object instanceof InputMethodManager)) {
            Logger.error(TAG, "showOrHideKeyboard-> get null InputMethodManager.");
            return;
        }

        InputMethodManager imm = (InputMethodManager) object;

        if (view == null) {
            Logger.error(TAG, "Can't get hide KeyBoard as no focus view.");
            return;
        }

        if (view.getWindowToken() == null) {
            Logger.error(TAG, "Can't get hide KeyBoard as no token.");
            return;
        }

        if (show == true) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens location settings restricted to the system settings package; when no matching activity
     * exists the exception is logged and nothing else happens.
     */
    public static void startLocationSettingsActivity(Context ctx) {
        if (ctx == null) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setPackage("com.android.settings");
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "startLocationSettingsActivity -> " + e.getClass());
        }
    }

    public static int versionCompare(String version1, String version2) {
        String regResult = "\\d+(\\.\\d+)*"; // 正则表达式，判断string0,string1是否合法
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            Logger.error(TAG, "versionCompare -> null param");
            return -1;
        }

        Pattern pattern = Pattern.compile(regResult);
        Matcher isNum1 = pattern.matcher(version1);
        Matcher isNum2 = pattern.matcher(version2);
        if (!isNum1.matches() || !isNum2.matches()) {
            return -1;
        }
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");// 以"."作为分割条件
        int i = 0;
        int minLen = versionArr1.length < versionArr2.length ? versionArr1.length : versionArr2.length;
        int diff = 0;
        while (i < minLen) {
            try {
                // A part too large for an int throws here even after passing the regex, and that
                // case returns -1.
                diff = Integer.parseInt(versionArr1[i]) - Integer.parseInt(versionArr2[i]);
            } catch (NumberFormatException nfe) {
                Logger.error("CommonUtils", "NumberFormatException");
                return -1;
            }

            if (diff != 0) {
                return diff > 0 ? 1 : 2;
            }
            i++;
        }
        return 0;
    }
}
