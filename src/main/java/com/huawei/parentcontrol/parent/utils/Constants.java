/*
 * Gathers the app's shared fixed values in one class: intent actions and extra keys,
 * shared-preference keys, request and response codes, strategy and rating strings, and numeric
 * defaults and limits. Every field is public static final with a constant initializer, so each is
 * a compile-time constant that the Java compiler copies into the classes reading it; after
 * changing a value, all its users must be recompiled, not just this class. Many numbers appear
 * under several names, such as a run of -1 fields, DIGIT_0 to DIGIT_23, and INT_2 and INT_4 beside
 * DIGIT_2 and DIGIT_4, so a value alone does not tell which name produced it.
 */
package com.huawei.parentcontrol.parent.utils;

/**
 * 常量
 */
public class Constants {
    // 停止位置提醒服务的Action
    public final static String SERVICE_ACTION_STOP_ALERT = "service.LocationAlertService.action_stop_alert";

    // 位置提醒闹钟Action
    public final static String ALARM_ACTION_LOCATION_ALERT = "receiver.AlarmReceiver.action_location_alert";

    // 修改位置提醒时长intent字段
    public static final String LOCATION_REMINDER_TIME = "location_reminder_time";

    /**
     * 闹钟广播接收器类名
     */
    public static final String ALARM_RECEIVER =
            "com.huawei.parentcontrol.parent.receiver.AlarmReceiver";

    /**
     * 闹钟删除
     */
    public static final String ALARM_DEL = "alarm.delete";

    /**
     * 闹钟设置
     */
    public static final String ALARM_SET = "alarm.set";

    /**
     * 闹钟设置下一次
     */
    public static final String ALARM_SET_NEXT = "alarm.setNext";

    /**
     * 闹钟规则ID
     */
    public static final String ALARM_RULE_ID = "alarmRuleId";

    /**
     * Held as a long literal; it has the same value, 60000, as REQUEST_LOCATION_TIME_OUT_MILLIS,
     * which is written as 60 * 1000L.
     */
    public static final long NOTIFY_TINE_DIFFERENCE = 60000L;

    /**
     * -1 also appears as INT_FU1, APPTYPE_NOT_SET, MAIN_GUIDE_CHOOSE_NOT_CHOOSE,
     * VERSION_COMPARE_ERROR and CONTRACT_STATUS_DEFAULT; these are separate names for the same
     * int, so a value of -1 alone does not say which one a caller meant.
     */
    public static final int MINUS_NUM = -1;

    /**
     * A float, so multiplying an int by it yields a float; for example 7 * HALF is 3.5F, and a
     * cast back to int truncates that to 3.
     */
    public static final float HALF = 0.5F;

    public static final int NUM_TRANSPARENCY = 97;

    public static final int TOTAL_TIME_DEFAULT_MINUTES = 30;

    /**
     * 120 minutes is two hours, four times TOTAL_TIME_DEFAULT_MINUTES.
     */
    public static final int ENABLE_TIME_CHILD_DEFAULT_MINUTES = 120;

    public static final int BACKGROUND_TIME_DEFAULT_MINUTES = 0;

    public static final int ENABLE_TIME_DEFAULT_NUM = 2;

    public static final int SEND_PUSH_COUNT_ZERO = 0;

    public static final int MAX_REPEAT_SEND_PUSH_COUNT = 3;

    /**
     * CONTRACT_STATUS_UN_AGREE and CONTRACT_STATUS_AGREE take 0 and 1, while
     * CONTRACT_STATUS_DEFAULT near the end is -1, outside both.
     */
    public static final int CONTRACT_STATUS_UN_AGREE = 0;

    public static final int CONTRACT_STATUS_AGREE = 1;

    public static final int PARENTAL_AGREEMENT_CONTENT = 1;

    public static final int PRIVACY_CONTENT = 0;

    /**
     * 版本信息字段
     */
    public static final String EMUI_VERSION = "EMUI 11.0.1";

    public static final String EMPTY_STRING = "";

    public static final int MSG_PARENT_ACCOUNT_GET = 102;

    /**
     * REPEAT_PUSH_ON is 1 and REPEAT_PUSH_OFF is 0, the same numbers as BEDTIME_STATUS_ON and
     * BEDTIME_STATUS_OFF further down.
     */
    public static final int REPEAT_PUSH_ON = 1;

    public static final int REPEAT_PUSH_OFF = 0;

    /**
     * The four app types run from -1 to 2, with -1 for none set, so a new type needs a value not
     * yet taken in that run.
     */
    public static final int APPTYPE_NOT_SET = -1;

    public static final int APPTYPE_WHITE = 0;

    public static final int APPTYPE_RESTRICTED = 1;

    public static final int APPTYPE_BLACK = 2;

    public static final int DEFAULT_ZERO = 0;

    /**
     * 逗号加空格分隔符
     */
    public static final String COMMA_SP = ", ";

    /**
     * Day numbers separated by commas without spaces, unlike COMMA_SP; splitting on
     * STRING_SECTION_SPLITTER gives five entries, which is MONDAY_TO_FRIDAY_SIZE.
     */
    public final static String DEFAULT_DAYS_WORKDAY = "1,2,3,4,5";

    /**
     * Its last entry 7 equals SUNDAY, and together with DEFAULT_DAYS_WORKDAY it covers 1 through
     * 7, which is MONDAY_TO_SUNDAY_SIZE days.
     */
    public final static String DEFAULT_DAYS_WEEKEND = "6,7";

    public static final String IS_DEFAULT = "isDefault";

    /**
     * 15 is 0x0F and 240 is 0xF0, the low and high four bits of a byte; 15 | 240 is 255, and they
     * share no bit.
     */
    public final static int INT_0F = 15;

    public final static int INT_F0 = 240;

    public final static int INT_FU1 = -1;

    /**
     * String.split reads its argument as a regular expression, but a comma has no special meaning
     * there, so this splits literally; "6,7" gives ["6", "7"].
     */
    public static final String STRING_SECTION_SPLITTER = ",";

    public static final String INSTALL_REQUEST_APP = "install_request_app";

    public static final String INSTALL_REQUEST_PKG = "install_request_pkg";

    public static final String INSTALL_REQUEST_APP_ICON = "install_request_app_icon";

    public static final String INSTALL_REQUEST_USER = "install_request_user";

    public static final String INSTALL_REQUEST_USER_ID = "install_request_user_id";

    /**
     * HW_setting name
     */
    public static final String HW_SETTING_PACKAGE = "com.android.settings";

    /**
     * Himovie package
     */
    public static final String PKG_HIMOVIE = "com.huawei.himovie";

    /**
     * local Himovie package
     */
    public static final String PKG_HIMOVIE_LOCAL = "local.com.huawei.himovie";

    public static final int MAIN_GUIDE_CHOOSE_NOT_CHOOSE = -1;

    /**
     * INT_4 and INT_2 hold the same values as DIGIT_4 and DIGIT_2.
     */
    public static final int INT_4 = 4;

    public static final int INT_2 = 2;

    /**
     * DIGIT_0 through DIGIT_23 are 24 ints, each equal to its own suffix.
     */
    public static final int DIGIT_0 = 0;

    /**
     * CommonConfigUtils compares switch values with String.valueOf(DIGIT_1), which is "1", the
     * same text as SWITCH_ON.
     */
    public static final int DIGIT_1 = 1;

    public static final int DIGIT_2 = 2;

    public static final int DIGIT_3 = 3;

    public static final int DIGIT_4 = 4;

    public static final int DIGIT_5 = 5;

    public static final int DIGIT_6 = 6;

    public static final int DIGIT_7 = 7;

    public static final int DIGIT_8 = 8;

    public static final int DIGIT_9 = 9;

    public static final int DIGIT_10 = 10;

    public static final int DIGIT_11 = 11;

    public static final int DIGIT_12 = 12;

    public static final int DIGIT_13 = 13;

    public static final int DIGIT_14 = 14;

    public static final int DIGIT_15 = 15;

    public static final int DIGIT_16 = 16;

    public static final int DIGIT_17 = 17;

    public static final int DIGIT_18 = 18;

    public static final int DIGIT_19 = 19;

    public static final int DIGIT_20 = 20;

    public static final int DIGIT_21 = 21;

    public static final int DIGIT_22 = 22;

    public static final int DIGIT_23 = 23;

    public static final int HUNDRED_PERCENT = 100;

    /**
     * 15 is 1 + 2 + 3 + 4 + 5, the sum of the day numbers in DEFAULT_DAYS_WORKDAY.
     */
    public static final int MONDAY_TO_FRIDAY_TOTAL_NUM = 15;

    public static final int MONDAY_TO_FRIDAY_SIZE = 5;

    public static final int MONDAY_TO_SUNDAY_SIZE = 7;

    /**
     * 周日
     */
    public static final int SUNDAY = 7;

    public static final String MEMBER_LIST = "users";

    /**
     * The compare results are not sign-based: the first version being smaller gives 2, not a
     * negative number, and only the error case is -1, so callers must test against these constants
     * rather than with < 0 or > 0.
     */
    public static final int VERSION_COMPARE_ERROR = -1;

    public static final int VERSION_COMPARE_V1_BIG_V2 = 1;

    /**
     * VERSION_COMPARE_V1_EQUEAL_V2 and VERSION_COMPARE_V1_EQUALS_V2 are both 0 and
     * interchangeable.
     */
    public static final int VERSION_COMPARE_V1_EQUEAL_V2 = 0;

    public static final int VERSION_COMPARE_V1_EQUALS_V2 = 0;

    public static final int VERSION_COMPARE_V1_LITTLE_V2 = 2;

    public static final String MODIFY_GROUP = "modify_group";

    public static final String USER_NAME = "userName";

    public static final String ADDRESS = "address";

    public static final String ACCESS_TOKEN = "access_token";

    public static final String LATITUDE = "latitude";

    public static final String LONGITUDE = "longitude";

    public static final String SIMPLE_ADDRESS = "simpleAddress";

    public static final String DEVICE_ID = "deviceId";

    public static final String DEVICE_TOKEN = "deviceToken";

    public static final String DEVICE_NAME = "deviceName";

    public static final String DEVICE_TYPE = "deviceType";

    public static final String RELATION_FLAG = "relationFlag";

    /**
     * Four consecutive error codes, 200003 to 200006.
     */
    public static final int ERR_CODE_RELATION_EXISTED = 200003;

    public static final int ERR_CODE_RELATION_FULL = 200004;

    public static final int ERR_CODE_EMPTY_RELATION = 200005;

    public static final int ERR_CODE_REFUSE_BIND = 200006;

    /**
     * 最大绑定账号数
     */
    public static final int MAX_BIND_ACCOUNT_NUM = 2;

    /**
     * 设置时间
     */
    public static final String SET_TIME_LIMIT_GROUP = "set_time_limit_group";

    /**
     * 设置时间
     */
    public static final String SET_TIME_LIMIT_IS_BATCH = "set_time_limit_is_batch";

    /**
     * 设置时间
     */
    public static final String SET_TIME_LIMIT_APP = "set_time_limit_app";

    /**
     * 设置时间
     */
    public static final String SET_TIME_IS_BATCH_EDIT = "set_time_is_batch_edit";

    /**
     * 获取位置数据Action
     */
    public static final String ACTION_GET_LOCATION_DATA =
            "com.huawei.parentcontrol.Action.getLocationData";

    /**
     * 获取统计数据Action
     */
    public static final String ACTION_GET_STATISTIC_DATA =
            "com.huawei.parentcontrol.Action.getStatisticData";

    /**
     * Unlike most keys here, a dotted full-name string, like the two ACTION_ constants above it.
     */
    public static final String EXTRA_LOCATION_USRS = "com.huawei.parentcontrol.Extra.locationUsrs";

    public static final int LOCATION_RETRY_COUNT = 3;

    public static final String INTENT_LOCATION_DATA = "intent_location_data";

    public static final String FENCE_ID_LIST = "fenceIdList";

    /**
     * 跳转到APP列表请求码
     */
    public static final int REQUEST_CODE_TO_APP_BATCH_SETTINGS = 3;

    /**
     * 修改批量设置请求码
     */
    public static final int REQUEST_CODE_TO_MODIFY_BATCH_SETTINGS = 4;

    /**
     * 设置时间
     */
    public static final int REQUEST_CODE_TO_SET_TIME_LIMIT = 2;

    /**
     * 成功
     */
    public static final int RSP_SUCCESS = 0;

    /**
     * 失败
     */
    public static final int RSP_FAILED = 1;

    /**
     * RSP_SUCCESS through RSP_USER_ROLE_NOT_ALLOWED use every value from 0 to 10 once;
     * RSP_SERVER_TOKEN_EXPIRED at 401 lies outside that run.
     */
    public static final int RSP_NULL_PUSH_TOKEN = 2;

    public static final int RSP_NULL_DATA = 3;

    public static final int RSP_NET_NOT_CONNECTED = 4;

    public static final int RSP_NULL_USER_ID = 5;

    public static final int RSP_NULL_ACCOUNT_INFO = 6;

    public static final int RSP_USR_ID_NULL = 7;

    public static final int RSP_BIND_SAME_ACCOUNT = 8;

    public static final int RSP_NULL_USER_ROLE = 9;

    public static final int RSP_USER_ROLE_NOT_ALLOWED = 10;

    /**
     * 服务端token过期
     */
    public static final int RSP_SERVER_TOKEN_EXPIRED = 401;

    public static final String SERVICE_TOKEN = "serviceToken";

    public static final String USER_ID = "userId";

    /**
     * 父母账号ID
     */
    public static final String PARENT_USR_ID = "parentId";

    /**
     * 孩子ID
     */
    public static final String STUDENT_USR_ID = "studentId";

    public static final String USER_ROLE = "userRole";

    public static final String USER_PLACE_NAME = "userPlaceName";

    public static final String REQUEST = "request";

    public static final String MY_ACCOUNT = "my_account";

    public static final String LAST_SELECTED_ACCOUNT = "my_last_selected_account";

    public static final String SHARED_PREF_FILE_NAME = "settings";

    public static final String SERVICE_KEY = "ROOT";

    public static final String RATING_INSTALL_FLAG = "install";

    public static final String RATING_VIDEO_FLAG = "video";

    public static final String RATING_MUSIC_READER_FLAG = "musicAndReader";

    public static final String RATING_MARKET_FLAG = "market";

    /**
     * Text "-1", the same text CommonConfigUtils returns when a stored config value is missing,
     * though those methods use their own literal.
     */
    public static final String MARKET_DEFAULT_RATING = "-1";

    /**
     * The six MARKET_ rating strings have three fields joined by '|' and differ only in the middle
     * one; since '|' is a regular-expression operator, String.split needs the pattern "\\|" to
     * take them apart, as split("|") would split between every character.
     */
    public static final String MARKET_THREE_RATING = "CN|1|8";

    public static final String MARKET_SEVEN_RATING = "CN|2|8";

    public static final String MARKET_TWELVE_RATING = "CN|3|8";

    public static final String MARKET_SIXTEEN_RATING = "CN|4|8";

    public static final String MARKET_EIGHTEEN_RATING = "CN|5|8";

    public static final String MARKET_ALL_RATING = "CN|0|8";

    /**
     * Ratings are held as text, so they must be compared with equals or parsed first; as strings
     * "18" sorts before "6".
     */
    public static final String VIDEO_CHILD_RATING = "0";

    public static final String VIDEO_YOUTH_RATING = "6";

    public static final String VIDEO_ADULT_RATING = "18";

    /**
     * APP_NO_RATING and VIDEO_CHILD_RATING are the same text "0", so a string value alone does not
     * tell which set it came from.
     */
    public static final String APP_NO_RATING = "0";

    public static final String APP_AGE_RATING = "1";

    public static final String APP_ALL_RATING = "2";

    public static final String RATING_INTELLIGENT_METASERVICE_FLAG = "intelligent";

    public static final String TAG_WORKDAY = "workday";

    public static final String TAG_WEEKEND = "weekend";

    /**
     * Text, not int: a stored "1" equals SWITCH_ON, while the int DIGIT_1 must go through
     * String.valueOf before such a comparison.
     */
    public static final String SWITCH_ON = "1";

    public static final String SWITCH_OFF = "0";

    public static final String SHARED_PREF_PRIVACY_VERSION_KEY =
            "privacy_version_key";

    public static final String SHARED_PREF_PRIVACY_AGREE_KEY =
            "privacy_agreed";

    public static final String SHARED_PREF_CONTRACT_STATUS =
            "contract_strategy_status";

    public static final String SHARED_PREF_CONTRACT_TIME_FLAG =
            "contract_time_flag";

    public static final String SHARED_PREF_CONTRACT_DEACTIVITETIME_FLAG =
            "contract_deactivatetime_flag";

    public static final String SHARED_PREF_CONTRACT_APP_LIMIT_FLAG =
            "contract_app_limit_flag";

    public static final String SHARED_PREF_WAIT_AGREE_LEFT_TIME = "wait_agree_left_time";

    public static final String SERVICE_NAME_BACKUP =
            "com.huawei.cloud.location";

    /**
     * The L suffix makes the product long, 60000 milliseconds, which is one minute.
     */
    public static final long REQUEST_LOCATION_TIME_OUT_MILLIS = 60 * 1000L;

    /**
     * 180 * 1000L is 180000 milliseconds, three minutes, and 180 steps of
     * BIND_TIME_OUT_INTERVAL_MILLIS.
     */
    public static final long BIND_TIME_OUT_MILLIS = 180 * 1000L;

    public static final long BIND_TIME_OUT_INTERVAL_MILLIS = 1 * 1000L;

    public static final String SHARED_PREF_GUIDE_CHOOSE_PREPARATION = "guide_choose_preparation";

    /**
     * 策略类型
     */
    public static final String STRATEGY_AVAILABEL_DURATION = "availableDuration";

    /**
     * 策略类型
     */
    public static final String STRATEGY_SLEEP_TIMES = "sleepTimes";

    /**
     * 策略类型
     */
    public static final String STRATEGY_APP_LIMITS = "appLimit";

    /**
     * 策略类型
     */
    public static final String STRATEGY_BLACK_URLS = "blackUrls";

    /**
     * 策略类型
     */
    public static final String STRATEGY_UNUSED_ALERT = "unusedAlert";

    /**
     * 策略类型
     */
    public static final String STRATEGY_SWITCH = "switch";

    /**
     * 策略类型
     */
    public static final String STRATEGY_CHILD_GEO_FENCE = "geoFence";

    /**
     * 老人默认使用的地理围栏策略
     */
    public static final String STRATEGY_ELDERS_GEO_FENCE = "eldersGeoFence";

    /**
     * A string, not a number, so "10.0" and "10" are different values to equals.
     */
    public static final String APP_VERSION = "10.0";

    /**
     * 开启地理围栏时查询地址请求中“第二个”位置的经度
     */
    public static final String ANOTHER_LONGITUDE = "anotherLongitude";

    /**
     * 开启地理围栏时查询地址请求中“第二个”位置的纬度
     */
    public static final String ANOTHER_LATITUDE = "anotherLatitude";

    public static final String FAMILY_USER_ID = "familyUserId";

    /**
     * 用户角色
     */

    public static final String USER_ROLE_CHILD = "child";

    /**
     * The two strategy-type constants after this one are built by joining STRATEGY_ names with
     * '|': the child one becomes "availableDuration|sleepTimes|appLimit|blackUrls|switch|geoFence"
     * and the elders one "eldersGeoFence|unusedAlert". Each expression starts with a String, so
     * '|' is appended as the character rather than added as the number 124, and the result is
     * still a compile-time constant.
     */
    public static final String USER_ROLE_ELDERS = "elders";

    /**
     * 孩子默认开启页面上使用的可用策略类型
     */
    public static final String CHILD_DEFAULT_STRATEGY_TYPE =
            STRATEGY_AVAILABEL_DURATION + '|' + STRATEGY_SLEEP_TIMES + '|' + STRATEGY_APP_LIMITS + '|'
                    + STRATEGY_BLACK_URLS + '|' + STRATEGY_SWITCH + '|' + STRATEGY_CHILD_GEO_FENCE;

    /**
     * 老人默认开启页面上使用的可用策略类型
     */
    public static final String ELDERS_DEFAULT_STRATEGY_TYPE =
            STRATEGY_ELDERS_GEO_FENCE + '|' + STRATEGY_UNUSED_ALERT;

    /**
     * 智能分级 {公共配置信息字段}
     */
    public static final String COLUMN_INTELLIGENT_SUPPORT_RATING = "intelligentSupportRating";

    /**
     * 数据库获取智能分级服务开关信息字段
     */
    public static final String COLUMN_INTELLIGENT_GRADE_INFO = "intelligentRating";

    /**
     * 元服务分级 {公共配置信息字段}
     */
    public static final String COLUMN_META_SERVICE_SUPPORT_RATING = "metaServiceSupportRating";

    /**
     * 数据库获取元服务分级服务开关信息字段
     */
    public static final String COLUMN_META_SERVICE_GRADE_INFO = "metaServiceRating";

    /**
     * 返回字段
     */
    public static final String ERROR_CODE = "errorCode";

    /**
     * 孩子设备型号intent字段
     */
    public static final String INTENT_DEVICE_MODEL = "studentDeviceModel";

    /**
     * 后台返回(是否支持智能/元服务分级 字段)
     */
    public static final String IS_SUPPORT = "true";

    /**
     * 服务器返回RESULT_CODE
     */
    public static final String RESULT_CODE = "resultCode";

    /**
     * 启动登录页Extra
     */
    public static final String EXTRA_REQUEST = "extra_request";

    /**
     * 账号页面传递accessToken
     */
    public static final String EXTRA_ACCESS_TOKEN = "extra_access_token";

    /**
     * 引导页跳转登录页是否需要让用户首次同意弹框
     */
    public static final String EXTRA_FIRST_SET_CONTRACT = "extra_first_set_contract";

    public static final String IS_AGREE = "isAgree";

    /**
     * 引导页单选框是否选择标识
     */
    public static final String SHARED_PREF_GUIDE_SHOWED_KEY = "guide_showed";

    /**
     * Intent通知账号页弹框
     */
    public static final String INTENT_NICK_NAME = "intent_nick_name";

    /**
     * Intent 账号页弹框内容
     */
    public static final String INTENT_ACCOUNT_INFO = "intent_account_info";

    /**
     * Intent 账号页孩子验证用户名
     */
    public static final String INTENT_USER_NAME = "intent_user_name";

    /**
     * Intent 账号页孩子验证用户id
     */
    public static final String INTENT_USER_ID = "intent_user_id";

    /**
     * Intent 账号页孩子验证用户状态
     */
    public static final String INTENT_USER_STATE = "intent_user_state";

    /**
     * 账号头像标识
     */
    public final static int STATE_ON_LINE = 0;

    /**
     * 账号头像标识
     */
    public final static int STATE_ON_LINE_REFRESH = 1;

    /**
     * 账号头像标识
     */
    public final static int STATE_OFF_LINE = 2;

    /**
     * 账号头像标识
     */
    public final static int STATE_OFF_LINE_REFRESH = 3;

    /**
     * 升级标记
     */
    public final static String INTENT_VERSION_NEW = "intent_version_new";

    /**
     * Passed as a capacity, 0 makes an ArrayList start with no room and grow on its first add.
     */
    public final static int ARRAY_LIST_INITIAL_CAPACITY = 0;

    /**
     * 16 matches the default capacity of StringBuilder and StringBuffer.
     */
    public final static int STRING_BUFFER_CAPACITY = 16;

    /**
     * 签发虚拟deviceid
     */
    public static final String VIRTUAL_DEVICE_ID = "virtual_device_id";

    /**
     * 调试开关
     */
    public static final boolean IS_DEBUG = false;

    /**
     * 老版本标记
     */
    public static final String OLD_PARENT_CONTROL_VERSION = "default";

    /**
     * 列表初始长度
     */
    public static final int INIT_LIST_LENGTH = 2;

    /**
     * open bedTime strategy status off constants is 0
     */
    public static final int BEDTIME_STATUS_OFF = 0;

    /**
     * open bedTime strategy status on constants is 1
     */
    public static final int BEDTIME_STATUS_ON = 1;

    /**
     * 上次提醒时间key前缀
     */
    public static final String LAST_REMINDER_TIME = "LastReminderTime_";

    /**
     * 登录渠道ID
     */
    public final static int LOGIN_CHANNEL_ID = 62000100;

    /**
     * 日志数据最大长度
     */
    public static final int MAX_LOGGER_DATA_LEN = 256;

    /**
     * 日志构建最大长度
     */
    public static final int MAX_LOGGER_BUILD_LEN = 1024;

    /**
     * APP_ID, APP_ID_VALUE and APP_PKG_NAME hold the same string; APP_ID_VALUE_STUDENT is that
     * string without its last dot-separated part, and ALARM_RECEIVER begins with it.
     */
    public static final String APP_ID = "com.huawei.parentcontrol.parent";

    public static final String APP_ID_VALUE = "com.huawei.parentcontrol.parent";

    /**
     * AppPkgnameStudent
     */
    public static final String APP_ID_VALUE_STUDENT = "com.huawei.parentcontrol";

    public static final String APP_PKG_NAME = "com.huawei.parentcontrol.parent";

    public static final int CONTRACT_STATUS_DEFAULT = -1;

    /**
     * The four-letter text "null", not a null reference; String.valueOf applied to a null object
     * returns this same text, so equals(NULL_STRING) matches text produced that way.
     */
    public static final String NULL_STRING = "null";

    public static final String NSP_SVC = "nsp_svc";

    /**
     * 1000, apart from the request codes 2, 3 and 4 defined above.
     */
    public static final int REQUEST_MULTI_PERMISSIONS = 1000;

    /**
     * 规则名称最大长度
     */
    public static final int RULE_NAME_MAX_LEN = 26;

    public static final String TIME_STAMP = "timeStamp";

    /**
     * 升级生命周期接口支持的最低版本
     */
    public static final String SUPPORT_CONTRACT_VESION = "10.1.1.412";

    /**
     * 绑定账号服务跳转Action
     */
    public static final String APPOINT_CONTRACT_ACTION = "com.huawei.parentcontrol.parent.appoint";

    public static final String IS_FROM_GUIDE = "isFromGuide";

    /**
     * 编码格式
     */
    public static final String CHAR_SET_UTF_8 = "UTF-8";

    /**
     * 协议服务路径
     */
    public static final String TMS_HTTP_PARAMS = "/agreementservice/user";

    /**
     * app id
     */
    public static final String GRS_APP_NAME = "hwparentcontrol";

    /**
     * 国家
     */
    public static final String GRS_COUNTRY = "CN";

    /**
     * 是否使用GRS
     */
    public static final boolean IS_GRS = true;

    /**
     * 隐私声明协议类型
     */
    public static final int AGR_TYPE_PRIVACY_STATEMENT = 10044;

    /**
     * Private and empty so the class cannot be instantiated; everything in it is static.
     */
    private Constants() {
    }
}
