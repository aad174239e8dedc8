package com.huawei.parentcontrol.parent.tools.map;

/**
 * 地图系列类要用到的常量
 *
 */
public class MapConfig {
    /**
     * 移动时间 450ms
     */
    public static final int MOVE_DURATION = 450;

    /**
     * 定位时地图显示比例，16倍数
     */
    public static final int LOCATION_ZOOM_LEVEL = 16;

    /**
     * 缩放级别为10
     */
    public static final int RESET_CENTER_ZOOM_LEVEL = 10;

    /**
     * 默认旋转角度
     */
    public static final float DEFAULT_BEARING = 0.0f;

    /**
     * 默认俯仰角
     */
    public static final float DEFAULT_TITLE = 0.0f;

    /**
     * 全局刷新
     */
    public static final int REFRESH_ALL = 1005;

    /**
     * 默认比例尺，13
     */
    public static final int DEFAULT_ZOOM_LEVEL = 13;

    /**
     * 默认值:120
     */
    public static final int WITH_DEFAULT = 120;

}
