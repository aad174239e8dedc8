/*
 * Coordinate helpers plus a static-map download. wgsToGcj shifts a WGS-84 point by the offset that
 * delta computes from the transformLon and transformLat series. gcjToWgs inverts that numerically
 * by calling wgsToGcj repeatedly. directDistance gives a flat distance in metres. requestStaticMap
 * builds a query URL from fixed parameters, fetches the image on MyThreadPool, and passes the
 * Bitmap or null to an IOnGetMapImage callback.
 */
package com.huawei.parentcontrol.parent.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

/**
 * 地图工具类
 *
 */
public class MapUtils {
    private static final String TAG = "MapUtils";
    private static final double METER_PER_LAT = 111712.69150641056;
    private static final double METER_PER_LON = 102834.74258026089;

    /**
     * 缩放等级
     */
    private static String ZOOM = "zoom";

    /**
     * 位置
     */
    private static final String LOCATION = "location";

    /**
     * 图片尺寸
     */
    private static final String SIZE = "size";

    /**
     * 比例
     */
    private static final String SCALE = "scale";

    /**
     * 键值
     */
    private static final String MAP_PARAMETER = "key";

    private static final String MAP_PARAMETER_VALUE = "YOUR_MAP_API_KEY";

    private static final String MARKERS = "markers";

    /**
     * 默认缩放等级
     */
    private static final int ZOOM_DEFAULT = 17;

    /**
     * 默认图片尺寸
     */
    private static final String SIZE_DEFAULT = "640*360";

    /**
     * 默认比例
     */
    private static final int SCALE_DEFAULT = 2;

    private static final String MARKERS_DEFAULT = "large,0xff0000,:";

    private static final String CONNECTER = "&";

    /**
     * 计算加密偏移量
     *
     * @param wgLon 经度
     * @param wgLat 纬度
     * @return 偏移量（经度，纬度）
     */
    private static double[] delta(double wgLon, double wgLat) {
        // The raw offsets come from the series evaluated on the point shifted by 105 and 35
        // degrees. Each is then turned into degrees: the longitude term is divided by
        // cos(latitude) * a / sqrtMagic * PI, and the latitude term by a * (1 - ee) / (magic *
        // sqrtMagic) * PI, where magic = 1 - ee * sin^2(latitude).
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double ggLon = wgLon - 105.0;
        double ggLat = wgLat - 35.0;
        double dLon = transformLon(ggLon, ggLat);
        double dLat = transformLat(ggLon, ggLat);
        double radLat = wgLat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLon = (dLon * 180.0) / (Math.cos(radLat) * (a / sqrtMagic) * Math.PI);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        return new double[] {dLon, dLat};
    }

    /**
     * 计算两点之间的距离
     *
     * @param lon1 经度1
     * @param lat1 纬度1
     * @param lon2 经度2
     * @param lat2 纬度2
     * @return double
     */
    public static double directDistance(double lon1, double lat1, double lon2, double lat2) {
        // This is a flat approximation: degree differences are scaled by fixed metres per degree,
        // with no curvature or latitude correction. For example, 0.001 degrees of latitude alone
        // gives about 111.7 m.
        double deltaXMeters = Math.abs((lat1 - lat2) * METER_PER_LAT);
        double deltaYMeters = Math.abs((lon1 - lon2) * METER_PER_LON);
        // Example: differences of 0.001 degrees on both axes give sqrt(111.7^2 + 102.8^2), about
        // 151.8 m.
        return Math.sqrt((deltaXMeters * deltaXMeters) + (deltaYMeters * deltaYMeters));
    }

    /**
     * GCJ-02 -> WGS-84
     *
     * @param gcjLon 经度
     * @param gcjLat 纬度
     * @return WGS-84
     */
    public static double[] gcjToWgs(double gcjLon, double gcjLat) {
        // Uses the GCJ-02 point itself as the first WGS-84 guess, and the first forward transform
        // gives the error to remove.
        double[] gps = wgsToGcj(gcjLon, gcjLat);
        double dLon = gps[0] - gcjLon;
        double dLat = gps[1] - gcjLat;
        double wgLon = gcjLon;
        double wgLat = gcjLat;

        // 迭代修正，直到正向转换结果与目标坐标的偏差足够小
        while (Math.abs(dLon) > 1e-06 || Math.abs(dLat) > 1e-06) {
            // Subtracting the forward error moves the guess the opposite way. If wgsToGcj(guess)
            // lands 0.005 degrees east of the target, the guess moves 0.005 degrees west, and this
            // repeats until both errors are within 1e-6.
            wgLon -= dLon;
            wgLat -= dLat;
            gps = wgsToGcj(wgLon, wgLat);
            dLon = gps[0] - gcjLon;
            dLat = gps[1] - gcjLat;
        }
        return new double[] {wgLon, wgLat};
    }

    /**
     * 通过网络请求静态地图
     *
     * @param lon 经度
     * @param lat 纬度
     * @param getMap 回调
     */
    public static void requestStaticMap(final String lon, final String lat, final IOnGetMapImage getMap) {
        Logger.debug(TAG, "requestStaticMap start");
        // Empty coordinates end the request without calling the callback.
        if (TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)) {
            Logger.warn(TAG, "requestStaticMap -> null parameter");
            return;
        }
        StringBuilder builder = new StringBuilder();
        // With lon "116.4" and lat "39.9", the base URL is followed by
        // location=116.4,39.9&zoom=17&size=640*360&scale=2&markers=large,0xff0000,:116.4,39.9&key=
        // and then the key value. The coordinate strings are inserted as given, without URL
        // encoding.
        builder.append(UrlConfig.getMapRequestUrl())
            .append(LOCATION)
            .append("=")
            .append(lon)
            .append(",")
            .append(lat)
            .append(CONNECTER)
            .append(ZOOM)
            .append("=")
            .append(ZOOM_DEFAULT)
            .append(CONNECTER)
            .append(SIZE)
            .append("=")
            .append(SIZE_DEFAULT)
            .append(CONNECTER)
            .append(SCALE)
            .append("=")
            .append(SCALE_DEFAULT)
            .append(CONNECTER)
            .append(MARKERS)
            .append("=")
            .append(MARKERS_DEFAULT)
            .append(lon)
            .append(",")
            .append(lat)
            .append(CONNECTER)
            .append(MAP_PARAMETER)
            .append("=")
            .append(MAP_PARAMETER_VALUE);

        String url = builder.toString();
        // The download runs as a pool job. The listener passes the job's result, which is null
        // when getBitmapFromURL failed, to the callback if one was supplied.
        MyThreadPool.getInstance().submit(new MyThreadPool.IJob<Bitmap>() {
            @Override
            public Bitmap run() {
                Bitmap result = CommonUtils.getBitmapFromURL(url);
                if (result != null) {
                    Logger.debug(TAG, "get map image success!");
                    return result;
                } else {
                    Logger.debug(TAG, "get map image fail!");
                    return null;
                }
            }
        }, new MyThreadPool.IJobListener<Bitmap>() {
            @Override
            public void onJobDone(Bitmap result) {
                if (getMap != null) {
                    getMap.onGetMap(result);
                }
            }
        });
    }

    /**
     * 计算纬度
     *
     * @param x 参数1
     * @param y 参数2
     * @return 纬度
     */
    private static double transformLat(double x, double y) {
        // Polynomial terms in x and y plus three pairs of sine terms, each pair scaled by 2/3.
        // delta calls it with already shifted coordinates and converts the result to degrees.
        double expLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        expLat += (20.0 * Math.sin(2.0 * x * Math.PI) + 20.0 * Math.sin(6.0 * x * Math.PI)) * 2.0 / 3.0;
        expLat += (40.0 * Math.sin(y / 3.0 * Math.PI) + 20.0 * Math.sin(y * Math.PI)) * 2.0 / 3.0;
        expLat += (320.0 * Math.sin(y * Math.PI / 30.0) + 160.0 * Math.sin(y / 12.0 * Math.PI)) * 2.0 / 3.0;
        return expLat;
    }

    /**
     * 计算经度
     *
     * @param x 参数1
     * @param y 参数2
     * @return 经度
     */
    private static double transformLon(double x, double y) {
        // Same shape as transformLat with different coefficients. delta turns its result into a
        // longitude offset in degrees.
        double expLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        expLon += (20.0 * Math.sin(x * 2.0 * Math.PI) + 20.0 * Math.sin(6.0 * x * Math.PI)) * 2.0 / 3.0;
        expLon += (40.0 * Math.sin(x / 3.0 * Math.PI) + 20.0 * Math.sin(x * Math.PI)) * 2.0 / 3.0;
        expLon += (300.0 * Math.sin(x / 30.0 * Math.PI) + 150.0 * Math.sin(x / 12.0 * Math.PI)) * 2.0 / 3.0;
        return expLon;
    }

    /**
     * WGS-84 -> GCJ-02
     *
     * @param wgLon 经度
     * @param wgLat 纬度
     * @return WGS-84 -> GCJ-02
     */
    public static double[] wgsToGcj(double wgLon, double wgLat) {
        // Returns a new array in longitude, latitude order, the same order as the arguments.
        double[] delta = delta(wgLon, wgLat);
        return new double[] {wgLon + delta[0], wgLat + delta[1]};
    }

    /**
     * 获得网络请求的静态图片回调接口
     */
    public interface IOnGetMapImage {
        /**
         * 回调接口
         *
         * @param result 图片
         */
        void onGetMap(Bitmap result);
    }
}
