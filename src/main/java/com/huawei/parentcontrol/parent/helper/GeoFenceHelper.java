/*
 * Static helpers for the parent side's geofence screens. They convert a fence's stored alert days
 * into the picker's day list and back, build the summary text for a day selection, and check
 * whether a fence's alert start time falls within six minutes of another enabled fence on a shared
 * day. The picker uses 0 for Sunday and 1 to 6 for Monday to Saturday. The code hands
 * AlertRule.DaySection a 7 for Sunday and turns a 7 read from it back into 0. Other helpers clear
 * a student's fences, read the current time in minutes, find the logged-in user's avatar and send
 * usage reports through UserRole lookups.
 */
package com.huawei.parentcontrol.parent.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.amap.api.services.help.Tip;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.GeoFenceDbHelper;
import com.huawei.parentcontrol.parent.datastructure.AlertRule;
import com.huawei.parentcontrol.parent.datastructure.FenceLabel;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.time.FormatTime;
import com.huawei.parentcontrol.parent.utils.TimeUtils;
import com.huawei.parentcontrol.parent.utils.UserRole;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GeoFenceHelper for geo fence info
 *
 */
public class GeoFenceHelper {
    /**
     * 围栏标签常量：家
     *
     */
    public static final String FENCE_LABEL_HOME = "home";

    /**
     * 围栏标签常量：学校
     *
     */
    public static final String FENCE_LABEL_SCHOOL = "school";

    /**
     * 围栏标签常量：家长家
     *
     */
    public static final String FENCE_LABEL_PARENT_HOME = "parent_home";

    /**
     * 围栏最小半径
     */
    public static final int FENCE_RADIUS_MIN = 100;

    /**
     * 围栏最大半径
     */
    public static final int FENCE_RADIUS_MAX = 1500;

    /**
     * 围栏半径单位
     */
    public static final String FENCE_RADIUS_UNIT = "m";

    /**
     * 家长端围栏提醒开关-开启
     */
    public static final int ALERT_OPEN = 1;

    /**
     * 家长端围栏提醒开关-关闭
     */
    public static final int ALERT_CLOSE = 0;

    /**
     * 位置计算小数点保留位数
     */
    private static final int RETAIN_DECIMALS = 8;

    /**
     * 围栏提醒规则间最短间隔
     */
    private static final int SHORTEST_INTERVAL_TIME = 6;

    /**
     * 围栏标签label map
     *
     */
    public static final Map<String, FenceLabel> FENCE_LABEL_KEY_TO_LABEL;

    /**
     * Day numbers as the picker uses them, with Monday as 1 through Friday as 5; they also seed
     * DAY_LIST and the weekday check in getReptSummary.
     */
    private static final int MONDAY = 1;

    private static final int TUESDAY = 2;

    private static final int WEDNESDAY = 3;

    private static final int THURSDAY = 4;

    private static final int FRIDAY = 5;

    /**
     * Positions in the week_hobby string array, which getReptSummary reads with Monday at 0, so
     * Friday sits at 4 and Sunday at 6.
     */
    private static final int FRIDAY_INDEX = 4;

    private static final int SUNDAY_INDEX = 6;

    /**
     * 默认的提醒规则选择
     */
    private static final List<Integer> DAY_LIST = new ArrayList<Integer>() {
        {
            // Default selection of Monday to Friday, copied into alarmDays by initDateArraySelect
            // and tested index by index in initDateSelect.
            add(MONDAY);
            add(TUESDAY);
            add(WEDNESDAY);
            add(THURSDAY);
            add(FRIDAY);
        }
    };

    private static final String TAG = "GeoFenceHelper";

    static {
        // Maps each label key to a FenceLabel built from a view id and a string resource; the
        // wrapper makes the map read-only, so put or remove on it throws
        // UnsupportedOperationException.
        FENCE_LABEL_KEY_TO_LABEL = Collections.unmodifiableMap(new HashMap<String, FenceLabel>() {
            {
                put(FENCE_LABEL_HOME,
                        new FenceLabel(R.id.home, R.string.geo_fence_label_home));
                put(FENCE_LABEL_SCHOOL,
                        new FenceLabel(R.id.school, R.string.geo_fence_label_school));
                put(FENCE_LABEL_PARENT_HOME,
                        new FenceLabel(R.id.parent_home, R.string.geo_fence_label_parent_home));
            }
        });
    }

    /**
     * Only static members, so no instance is made.
     */
    private GeoFenceHelper() {
    }

    /**
     * 精确的double除法中间结果阶段处理
     *
     * @param dividend 被除数
     * @param divisor 除数
     * @return 返回运算结果
     */
    public static double accurateCalculation(double dividend, double divisor) {
        // BigDecimal.valueOf works from the double's shortest decimal text, so 0.1 stays exactly
        // 0.1 instead of its binary expansion; a NaN or infinite input throws
        // NumberFormatException here.
        BigDecimal numerator = BigDecimal.valueOf(dividend);
        BigDecimal denominator = BigDecimal.valueOf(divisor);
        // Keeps eight decimals with half-up rounding: 1 divided by 3 gives 0.33333333 and 2
        // divided by 3 gives 0.66666667; a zero divisor throws ArithmeticException.
        return numerator.divide(denominator, RETAIN_DECIMALS, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 清空指定学生的围栏数据
     *
     * @param context 上下文
     * @param parentId 家长id
     * @param userId 学生userId
     */
    public static void clearFenceData(final Context context, final String parentId, final String userId) {
        // Any missing argument leaves both the alerts and the stored fences untouched.
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(userId) || context == null) {
            Logger.warn(TAG, "clearUnusedAlertData -> null parameter");
            return;
        }
        // Each of the student's fences goes through FenceAlarmCanceller first, because the fences
        // are read from the same rows that deleteFenceByUserId removes afterwards.
        List<GeoFenceInfo.Fence> fenceList = GeoFenceDbHelper.getInstance().selectFenceList(parentId, userId, 0);
        Logger.debug(TAG, "fenceList size: " + fenceList.size());
        for (GeoFenceInfo.Fence fence : fenceList) {
            FenceAlarmCanceller.setUnusedAlertStatus(context, fence, userId);
        }
        GeoFenceDbHelper.getInstance().deleteFenceByUserId(parentId, userId);
    }

    /**
     * 返回自定义日期选择控件用的天数list（1~6为周一至周六，0为周日）
     *
     * @param fence 围栏信息
     * @return 自定义日期选择控件用的天数list
     */
    private static ArrayList<Integer> getAlertDaysList(GeoFenceInfo.Fence fence) {
        // A missing fence or day string yields an empty list, which callers treat as no alert
        // days.
        if (fence == null || fence.getAlertDays() == null) {
            Logger.error(TAG, "can't get alert days");
            return new ArrayList<>();
        }
        // The parsed days use 7 for Sunday; the conversion turns that into 0 to match the picker
        // and the daySelect indices.
        ArrayList<Integer> days = new AlertRule.DaySection(fence.getAlertDays()).getDays();
        filterSundayToZero(days);
        return days;
    }

    /**
     * 返回提醒规则天字符串
     *
     * @param days 自定义日期选择控件用的天数list
     * @return 提醒规则天字符串
     */
    public static String getAlertDaysString(ArrayList<Integer> days) {
        if (days == null) {
            Logger.error(TAG, "alarmDays is null");
            return "";
        }
        // Changes the caller's list in place: after the call a Sunday entry reads 7, so [0, 1, 2]
        // becomes [7, 1, 2] before DaySection formats it.
        filterSundayToSeven(days);
        return new AlertRule.DaySection(days).toString();
    }

    /**
     * 将周日提醒标记由原先的0设置为7
     *
     * @param alarmDays 自定义日期选择控件用的天数list
     */
    private static void filterSundayToSeven(ArrayList<Integer> alarmDays) {
        Integer sundayOldValue = 0;
        Integer sundayNewValue = 7;
        // Only the first 0 is replaced, since indexOf returns the earliest match; a list without
        // Sunday is left as is.
        if (alarmDays.contains(sundayOldValue)) {
            int index = alarmDays.indexOf(sundayOldValue);
            alarmDays.set(index, sundayNewValue);
        }
    }

    /**
     * 将周日提醒标记恢复为原先的0
     *
     * @param alarmDays 自定义日期选择控件用的天数list
     */
    private static void filterSundayToZero(ArrayList<Integer> alarmDays) {
        Integer sundayOldValue = 7;
        Integer sundayNewValue = 0;
        // Mirror of filterSundayToSeven: only the first 7 becomes 0.
        if (alarmDays.contains(sundayOldValue)) {
            int index = alarmDays.indexOf(sundayOldValue);
            alarmDays.set(index, sundayNewValue);
        }
    }

    /**
     * 获取开始/结束提醒时间的String
     *
     * @param context 上下文
     * @param alertTime 开始/结束提醒时间（分钟）
     * @return 开始/结束提醒时间的String
     */
    public static String getSectionTimeString(Context context, int alertTime) {
        if (context == null) {
            return "";
        }
        // alertTime is a count of minutes and is scaled to milliseconds before TimeUtils turns it
        // into a Calendar; for example, 510 minutes gives 30,600,000 ms.
        Calendar calendar = TimeUtils.getCalendarByGivingTime(alertTime * 60L * 1000L);
        FormatTime formatTime = new FormatTime(context, calendar);
        return formatTime.getTimeString(8);
    }

    /**
     * 返回选择日期的String（形如：周一，周二，周三，周四，周五）
     *
     * @param context 上下文
     * @param daySelect 天选择标志boolean型数组
     * @return 选择日期的String（形如：周一，周二，周三，周四，周五）
     */
    public static String getReptSummary(Context context, boolean[] daySelect) {
        if (context == null || daySelect == null) {
            Logger.error(TAG, "getReptSummary failed. null parameters");
            return "";
        }
        String[] weekReptSummary = context.getResources().getStringArray(R.array.week_hobby);
        StringBuilder stringBuilder = new StringBuilder();
        int totalDays = 0;
        int totalValue = 0;
        // daySelect is indexed with 0 for Sunday and 1 to 6 for Monday to Saturday. Weekday names
        // are read one slot lower because week_hobby starts at Monday, and each chosen weekday
        // adds its index to totalValue.
        for (int day = MONDAY; day < daySelect.length; day++) {
            if (daySelect[day]) {
                stringBuilder.append(" ").append(weekReptSummary[day - 1]);
                totalDays++;
                totalValue += day;
            }
        }
        // Sunday is appended after Saturday, so a selection of Sunday and Monday reads Monday then
        // Sunday.
        if (daySelect[0]) {
            stringBuilder.append(" ").append(weekReptSummary[SUNDAY_INDEX]);
            totalDays++;
        }
        // 仅周一至周五提醒时，显示“周一至周五”
        if (totalDays == MONDAY * FRIDAY && !daySelect[0] &&
                totalValue == MONDAY + TUESDAY + WEDNESDAY + THURSDAY + FRIDAY) {
            // Reached when five days are chosen, Sunday is not among them and their indices sum to
            // 15. Since 1+2+3+4+5 is the smallest sum of five distinct values from 1 to 6, only
            // Monday to Friday passes, giving a range from the first name to the fifth.
            return context.getString(R.string.consequent_selected,
                    weekReptSummary[0], weekReptSummary[FRIDAY_INDEX]);
        } else if (totalDays == 7) {
            // Seven days means every slot of a seven-entry array is set.
            return context.getString(R.string.everyday);
        } else if (totalDays == 0) {
            // Nothing is chosen at all.
            return context.getString(R.string.no_repetitive);
        }
        // Any other mix returns the names joined with a leading space each; for example, Saturday
        // and Sunday give a space, Saturday's name, a space and Sunday's name.
        return stringBuilder.toString();
    }

    /**
     * 刷新daySelect和alarmDaysList
     *
     * @param daySelect 天选择标志boolean型数组
     * @param alarmDays 自定义日期选择控件用的天数list
     */
    public static void refreshSelected(boolean [] daySelect, final ArrayList<Integer> alarmDays) {
        // A null alarmDays returns before daySelect is touched, so both stay as they were.
        if (alarmDays == null) {
            Logger.warn(TAG, "refreshSelected ignore. alarmDays is null");
            return;
        }
        // Resets both to the Monday to Friday default whatever they held; daySelect needs at least
        // seven entries.
        initDateArraySelect(alarmDays);
        initDateSelect(daySelect);
    }

    /**
     * 根据围栏的提醒天刷新daySelect和alarmDays
     *
     * @param fence 围栏信息
     * @param daySelect 天选择标志boolean型数组
     * @param alarmDays 自定义日期选择控件用的天数list
     */
    public static void refreshSelected(GeoFenceInfo.Fence fence, boolean [] daySelect,
                                       final ArrayList<Integer> alarmDays) {
        if (fence == null || alarmDays == null) {
            Logger.error(TAG, "refreshSelected -> get null fence or null alarmDays");
            return;
        }
        // dayList already has Sunday as 0, so every value must be a valid index into daySelect.
        ArrayList<Integer> dayList = getAlertDaysList(fence);
        ArrayList<Integer> cloneList = new ArrayList<>(dayList);

        // 刷新dateSelected
        Arrays.fill(daySelect, false);
        // Only the listed days end up true; repeated values just set the same flag again.
        for (Integer selectedValue : cloneList) {
            daySelect[selectedValue] = true;
        }

        // 刷新alarmDays
        alarmDays.clear();
        // alarmDays is rebuilt from the flags rather than from dayList, so it comes out in
        // ascending order with no repeats: a list holding 3, 1 and 0 gives [0, 1, 3].
        for (int i = 0; i < 7; i++) {
            if (daySelect[i]) {
                alarmDays.add(i);
            }
        }
    }

    /**
     * 初始化alarmDays（默认1~5：周一 - 周五）
     *
     * @param alarmDays 自定义日期选择控件用的天数list
     */
    private static void initDateArraySelect(final ArrayList<Integer> alarmDays) {
        alarmDays.clear();
        alarmDays.addAll(DAY_LIST);
    }

    /**
     * 初始化daySelected（默认周一 - 周五）
     *
     * @param daySelect 天选择标志boolean型数组
     */
    private static void initDateSelect(final boolean [] daySelect) {
        // Every slot from 0 to 6 is written, so Sunday (0) and Saturday (6) end up false and 1 to
        // 5 end up true.
        for (int i = 0; i < 7; i++) {
            if (DAY_LIST.contains(i)) {
                daySelect[i] = true;
            } else {
                daySelect[i] = false;
            }
        }
    }

    /**
     * 检测当前围栏与其他已开启提醒的围栏是否存在提醒时间冲突
     *
     * @param fences 围栏列表
     * @param currentFence 当前围栏
     * @param daySelect 天选择标志boolean型数组
     * @return 返回提醒结果
     */
    public static boolean isNeedWarn(List<GeoFenceInfo.Fence> fences,
                                     GeoFenceInfo.Fence currentFence, boolean [] daySelect) {
        // The current fence's days come from daySelect, the selection being edited, while its
        // start time comes from the fence itself.
        if (fences == null || currentFence == null) {
            return false;
        }
        String currentFenceId = currentFence.getFenceId();
        if (currentFenceId == null) {
            return false;
        }
        // Stops at the first other fence that clashes, so true means at least one conflict was
        // found.
        for (GeoFenceInfo.Fence fence : fences) {
            if (fence == null || fence.getFenceId() == null) {
                continue;
            }
            // 排除自己，检测与其他围栏规则同异常
            if (currentFenceId.equals(fence.getFenceId())
                    || fence.getAlertStatus() == ALERT_CLOSE) {
                continue;
            }
            // The other fence's stored days, with Sunday as 0 like daySelect.
            ArrayList<Integer> days = getAlertDaysList(fence);
            if (getIsNeedWarn(days, fence.getAlertTime(), currentFence, daySelect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测与围栏规则同异常结果
     *
     * @param alarmDays 提醒日期列表
     * @param alertTime 提醒时间
     * @param currentFence 当前围栏
     * @param daySelect 天选择标志boolean型数组
     * @return 返回异常结果
     */
    private static boolean getIsNeedWarn(List<Integer> alarmDays, int alertTime,
                                         GeoFenceInfo.Fence currentFence,
                                         boolean [] daySelect) {
        if (currentFence == null) {
            Logger.error(TAG, "getIsNeedWarn -> get null fence");
            return false;
        }

        // 首先检测当前围栏提醒天是否与其他围栏提醒天存在交集
        for (int i = 0; i < 7; i++) {
            // One shared day is enough, since the time comparison does not depend on which day
            // overlaps; for example, other days [1, 3] with daySelect[3] true go straight to
            // comparing the two times.
            if (alarmDays.contains(i) && daySelect[i]) {
                // 存在交集的情况下,检测是否符合规则，决定是否提示
                return isIntervalTooSmall(alertTime, currentFence.getAlertTime());
            }
        }
        // No shared day means no clash, however close the times are.
        return false;
    }

    /**
     * 提醒开始时间不允许和其他围栏开始时间间隔小于6分钟
     *
     * @param alertTimeA A提醒时间
     * @param alertTimeB B提醒时间
     * @return 间隔是否小于最短间隔
     */
    private static boolean isIntervalTooSmall(int alertTimeA, int alertTimeB) {
        // Strictly less than six minutes: 480 against 484 differs by 4 and warns, while 480
        // against 486 differs by 6 and does not.
        return Math.abs(alertTimeA - alertTimeB) < SHORTEST_INTERVAL_TIME;
    }

    /**
     * tip内容不能为空或者null
     *
     * @param tip 提示信息
     * @return 验证是否合法
     */
    public static boolean isTipValid(Tip tip) {
        // Only null fields fail; an empty name or address still counts as valid.
        if (tip == null || tip.getName() == null || tip.getAddress() == null ||
                tip.getPoint() == null) {
            return false;
        }
        return true;
    }

    /**
     * 获取当前时间（分钟）
     *
     * @return 获取当前时间数
     */
    public static int getCurrentTotalTime() {
        // Minutes since local midnight from the device clock and default time zone, in the range 0
        // to 1439; 14:35 gives 875.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 +
                calendar.get(Calendar.MINUTE);
    }

    /**
     * 获取当前登录用户头像
     *
     * @return 获取Bitmap类型头像
     */
    public static Bitmap getUserHead() {
        // The cached id of the logged-in user is matched against the bound account list. Null
        // comes back when that id is empty, the cache is missing or no account matches.
        String userId = AccountLoginClient.getInstance().getCacheUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.warn(TAG, "loadIcon get invalid uid");
            return null;
        }
        List<BindAccountInfo> accountList = AccountLoginClient.getInstance().getBindAccountCache();
        if (accountList == null) {
            Logger.warn(TAG, "bindAccountCache is null");
            return null;
        }
        for (BindAccountInfo account : accountList) {
            if (account == null) {
                Logger.warn(TAG, "getUserHead: info is null");
                continue;
            }
            final String bindUid = account.getBindUserId();
            // 匹配当前登录用户
            if (bindUid != null && bindUid.equals(userId)) {
                // The first matching account wins, and its icon may itself be null.
                return account.getBitMapIcon();
            }
        }
        return null;
    }

    /**
     * 上报第三方地图获取地理位置
     */
    public static void reportThirdPartyMapLocation() {
        String userId = AccountLoginClient.getInstance().getCacheUserId();
        Logger.debug(TAG, "reportThirdPartyMapLocation user:" + userId);
        // The role for the cached user id goes through UserRole.getUserRole to
        // ThirdPartyMapReporter, which does the reporting.
        UserRole.getUserRole(userId, UserRole -> ThirdPartyMapReporter.INSTANCE.accept(UserRole));
    }

    /**
     * 上报长时间未使用手机引导卡点击事件
     *
     */
    public static void reportLongTimeNotUsePhoneEvent() {
        ReporterUtils.report(404, ReporterUtils.createDefaultMap());
    }

    /**
     * 上报长时间未使用手机开关设置事件
     *
     * @param enable 开关设置
     */
    public static void reportLongTimeNotUsePhoneSwitch(boolean enable) {
        // The switch state is sent as the text true or false under SWITCHON with event id 401.
        HashMap<String, String> argMap = new HashMap<>();
        argMap.put("SWITCHON", String.valueOf(enable));
        ReporterUtils.report(401, argMap);
    }

    /**
     * 上报电子围栏模式开关状态
     *
     * @param enable 是否开启
     */
    public static void reportGeoFenceEvent(boolean enable) {
        String userId = AccountLoginClient.getInstance().getCacheUserId();
        // GeoFenceEventReporter carries the switch state and is handed the role of the cached
        // user.
        UserRole.getUserRole(userId, new GeoFenceEventReporter(enable));
    }

    /**
     * 上报围栏数据
     *
     * @param uid 孩子id
     * @param radius 围栏半径
     * @param anchorReminderStatus 围栏提醒状态
     * @param type 新增还是修改
     */
    public static void reportOperateFence(String uid, int radius, boolean anchorReminderStatus, String type) {
        // A null or empty type sends nothing.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // The role lookup uses the logged-in user's cached id, while uid, the child, travels
        // inside FenceCloudReporter along with the radius, reminder status and type.
        UserRole.getUserRole(AccountLoginClient.getInstance().getCacheUserId(),
                new FenceCloudReporter(radius, anchorReminderStatus, type, uid));
    }
}
