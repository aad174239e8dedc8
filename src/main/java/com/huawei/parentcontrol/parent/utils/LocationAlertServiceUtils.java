package com.huawei.parentcontrol.parent.utils;

/**
 * 位置告警定位工具类
 *
 */
public class LocationAlertServiceUtils {
    /**
     * 从本地定位请求位置msg
     */
    public static final int MSG_REQ_MEMBER_LOCATION = 100;
    /**
     * 定位任务完成msg
     */
    public static final int MSG_LOCATION_JOB_DONE = 101;
    /**
     * 定位策略表改变msg
     */
    public static final int MSG_RULE_CHANGED = 102;
    /**
     * 定时器到期msg
     */
    public static final int MSG_ALARM_FIRED = 103;
    /**
     * 定位数据改变msg
     */
    public static final int MSG_LOCATION_DATA_CHANGED = 104;
    /**
     * 启动告警msg
     */
    public static final int MSG_LAUNCH_ALERT = 105;
    /**
     * 重新从本地定位请求位置msg
     */
    public static final int MSG_RETRY_REQ_MEMBER_LOCATION = 106;
    /**
     * 定位定时策略定时器到期msg
     */
    public static final int MSG_POSITION_POLICY_TIMER = 107;
    /**
     * 网络状态改变msg
     */
    public static final int MSG_NETWORK_STATUS_CHANGED = 108;
    /**
     * 更新尝试获取位置次数msg
     */
    public static final int MSG_UPDATE_TRY_GET_LOCATION_COUNT = 109;

    /**
     * 到达地点的判定范围
     */
    public static final double ARRIVE_SCOPE = 500;

    /**
     * 无效id
     */
    public static final int INVALID_ID = -1;

    /**
     * 额外的返回结果
     */
    public static final String EXTRA_RESULT = "extra_result";
    /**
     * 类型
     */
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * 网络状态
     */
    public static final String EXTRA_NET_STATUS = "extra_status";

    /**
     * 未知类型
     */
    public static final int TYPE_UNKNOW = -1;

    /**
     * 网络状态检查
     */
    public static final int TYPE_NETWORK_STATUS_CHECK = 0;

    /**
     * 定位结果
     */
    public static final int TYPE_POSITION_RESULT = 1;

    /**
     * 网络状态未知
     */
    public static final int STATUS_NET_UNKNOW = -1;

    /**
     * 网络连接成功
     */
    public static final int STATUS_NET_CONNECTED = 0;

    /**
     * 网络连接失败
     */
    public static final int STATUS_NET_DISCONNECTED = 1;

    /**
     * 定位成功
     */
    public static final int RESULT_OK = 0;

    /**
     * 定位失败
     */
    public static final int RESULT_FAIL = 1;

    /**
     * 网络原因定位失败
     */
    public static final int RESULT_FAIL_NET_ERROR = 2;

    /**
     * 规则列表
     */
    public static final String EXTRA_RULE_LIST = "extra_rule_list";

    /**
     * 位置请求间隔，默认1分钟
     */
    public static final int POSITION_INTERVIAL_MILLIS = 60_000;

    /**
     * 请求/上报位置总次数，默认为5次
     */
    public static final int POSITION_TIMES = 5;
}
