/*
 * Map helpers built around an AMap instance: converting point types, finding the point reached
 * from a start point at a given distance and bearing on the WGS84 ellipsoid, and animating the
 * camera. refreshMap and resetMapCenter move to a single point at zoom 16 or 13. zoomCircleAndPos
 * and zoomEditInfo compute edge points with getEndPoint, mirror them through a center in
 * getLatLngBounds, and fit the camera to the resulting box with a 50 pixel margin. Each camera
 * move runs for MapConfig.MOVE_DURATION with a callback that does nothing.
 */
package com.huawei.parentcontrol.parent.tools.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.LatLonPoint;
import com.huawei.parentcontrol.parent.helper.GeoFenceHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.ui.view.fence.GeoFenceCircleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图相关的工具类
 *
 */
public class AMapUtil {
    /**
     * 日志标签
     */
    private static final String TAG = "AMapUtil";

    /**
     * 长半轴WGS84坐标系参数
     */
    private static final double LONG_RADIUS = 6378137;

    /**
     * 短半轴WGS84坐标系参数
     */
    private static final double SHORT_RADIUS = 6356752.3142;

    /**
     * 扁平率
     */
    private static final double FLATNESS = GeoFenceHelper.accurateCalculation(1, 298.2572236);

    /**
     * 1.5倍率
     */
    private static final double PROPORTIONS = 1.5;

    /**
     * 0度角度
     */
    private static final int ANGEL_0 = 0;

    /**
     * 90度角度
     */
    private static final int ANGEL_90 = 90;

    /**
     * 180角度
     */
    private static final int ANGEL_180 = 180;

    /**
     * 270度角度
     */
    private static final int ANGEL_270 = 270;

    /**
     * 位置缩放最小外边距50像素,像素值
     */
    private static final int MARGIN_PIXEL = 50;

    /**
     * Only static helpers are offered; the private constructor stops instances.
     */
    private AMapUtil() {
        // Do nothing.
    }

    /**
     * 将 LatLonPoint 转换为 LatLng 对象
     *
     * @param point LatLonPoint 经纬度对象
     * @return LatLng 经纬度对象
     */
    public static LatLng convertToLatLng(LatLonPoint point) {
        if (point == null) {
            Logger.error(TAG, "convertToLatLng -> get null params");
            // A null point maps to latitude 0, longitude 0 instead of null, so callers always get
            // an object back.
            return new LatLng(0, 0);
        }
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 计算出指定距离和角度的点
     *
     * @param angle 角度
     * @param start 开始点经纬度
     * @param s 距离，单位米
     * @return 终点坐标
     */
    public static LatLng getEndPoint(double angle, LatLng start, double s) {
        // 经纬度为空
        if (start == null) {
            // A null start also gives latitude 0, longitude 0 instead of throwing.
            return new LatLng(0, 0);
        }
        // 经度
        double longitude1 = start.longitude;
        // 维度
        double latitude1 = start.latitude;
        // 角度转弧度
        double a1 = rad(angle);
        // The angle is an azimuth in degrees clockwise from north, so 0 heads north and 90 heads
        // east, as getFarPos relies on.
        double sinA1 = Math.sin(a1);
        double cosA1 = Math.cos(a1);
        // Reduced latitude U1 on the ellipsoid, derived from the geodetic latitude through the
        // flattening.
        double tanU1 = (1 - FLATNESS) * Math.tan(rad(latitude1));
        double cosU1 = 1 / Math.sqrt(1 + tanU1 * tanU1);
        double sinU1 = tanU1 * cosU1;
        double sigma1 = Math.atan2(tanU1, cosA1);
        double sinAlpha = cosU1 * sinA1;
        double cosSqAlpha = 1 - sinAlpha * sinAlpha;
        // uSq, a and b are the series terms of Vincenty's direct formula; a scales the first guess
        // of the angular distance and b drives the correction term inside the loop.
        double uSq = cosSqAlpha
                * (LONG_RADIUS * LONG_RADIUS - SHORT_RADIUS * SHORT_RADIUS)
                / (SHORT_RADIUS * SHORT_RADIUS);
        double a = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double b = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        double sigma = s / (SHORT_RADIUS * a);
        // Starting sigmaP at 2π makes the loop run at least once, so sinSigma, cosSigma and
        // cos2SigmaM are set before use. Iteration stops once two successive guesses differ by at
        // most 1e-12 radians.
        double sigmaP = 2 * Math.PI;
        double cos2SigmaM = 0;
        double sinSigma = 0;
        double cosSigma = 0;
        // Vincenty正解公式，迭代求解sigma
        while (Math.abs(sigma - sigmaP) > 1e-12) {
            cos2SigmaM = Math.cos(2 * sigma1 + sigma);
            sinSigma = Math.sin(sigma);
            cosSigma = Math.cos(sigma);
            double deltaSigma = b
                    * sinSigma
                    * (cos2SigmaM + b
                    / 4
                    * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
                    - b
                    / 6
                    * cos2SigmaM
                    * (-3 + 4 * sinSigma * sinSigma)
                    * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
            sigmaP = sigma;
            sigma = s / (SHORT_RADIUS * a) + deltaSigma;
        }
        double tmp = sinU1 * sinSigma - cosU1 * cosSigma * cosA1;
        // 纬度
        double latitude2 =
                Math.atan2(sinU1 * cosSigma + cosU1 * sinSigma * cosA1,
                        (1 - FLATNESS) * Math.sqrt(sinAlpha * sinAlpha + tmp * tmp));
        // 经度
        double lambda = Math.atan2(sinSigma * sinA1, cosU1 * cosSigma
                - sinU1 * sinSigma * cosA1);
        double c = FLATNESS / 16 * cosSqAlpha * (4 + FLATNESS * (4 - 3 * cosSqAlpha));
        double l = lambda - (1 - c) * FLATNESS * sinAlpha
                * (sigma + c * sinSigma * (cos2SigmaM + c * cosSigma
                * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
        // Worked case: with s = 0, sigma stays 0 after one pass, lambda is 0 and latitude2 reduces
        // to the start latitude, so the start point comes back. The computed longitude offset is
        // added to the start longitude.
        return new LatLng(deg(latitude2), longitude1 + deg(l));
    }

    /**
     * 获取距离电子围栏中心点半径距离的四个点，分别位于电子围栏的四个方向
     *
     * @param info 电子围栏信息
     * @return 四个点的集合
     */
    private static List<LatLng> getFarPos(GeoFenceCircleInfo info) {
        // The radius is read as an int and used as the distance in metres; the four points lie due
        // north, east, south and west of the fence's own center.
        LatLng latLng = info.getFenceCircleCenter();
        int r = info.getFenceCircleRadius();
        List<LatLng> latLngList = new ArrayList<>();
        latLngList.add(getEndPoint(ANGEL_0, latLng, r));
        latLngList.add(getEndPoint(ANGEL_90, latLng, r));
        latLngList.add(getEndPoint(ANGEL_180, latLng, r));
        latLngList.add(getEndPoint(ANGEL_270, latLng, r));
        return latLngList;
    }

    /**
     * getLatLngBounds
     *
     * @param center 中点坐标
     * @param latLngList 四个点的集合
     * @return LatLngBounds,如果经纬度为NULL,调用时需判空
     */
    private static LatLngBounds getLatLngBounds(LatLng center, List<LatLng> latLngList) {
        // 构造占位符
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // When center is null no point is included, and the builder is built with no points.
        if (null != center) {
            // Each point is added together with its reflection through center: center (30, 120)
            // and point (30.001, 120) also add (29.999, 120). This keeps center in the middle of
            // the box even when it is not the fence center.
            for (LatLng latLng : latLngList) {
                // 扩展矩形的包含点
                LatLng farLatLng =
                        new LatLng(2 * center.latitude - latLng.latitude, 2 * center.longitude - latLng.longitude);
                // 将点添加到正在形成的矩形中
                builder.include(latLng);
                // 将点添加到正在形成的矩形中
                builder.include(farLatLng);
            }
        }
        return builder.build();
    }

    /**
     * 检查字符串,判断是否为null或空字符串
     *
     * @param str 要检查的字符串
     * @return boolean
     */
    public static boolean isEmptyOrNullString(String str) {
        // Whitespace-only input counts as empty, so "  " returns true.
        return null == str || str.trim().length() == 0;
    }

    /**
     * 角度转弧度
     *
     * @param d 角度
     * @return 弧度
     */
    private static double rad(double d) {
        // Multiplies degrees by the ratio of π and 180 obtained from
        // GeoFenceHelper.accurateCalculation.
        return GeoFenceHelper.accurateCalculation(Math.PI, 180) * d;
    }

    /**
     * 将弧度转换为角度值
     *
     * @param p 弧度
     * @return 度数
     */
    private static double deg(double p) {
        return p * 180 / Math.PI;
    }

    /**
     * 更新定位点的位置为新点，保持默认缩放级别
     *
     * @param aMap AMap
     * @param targLatlng LatLng
     */
    public static void refreshMap(AMap aMap, LatLng targLatlng) {
        // Checking targLatlng here matters because parseZoomLatlng returns null for a null point.
        if (null == aMap || null == targLatlng) {
            // 地图或目标位置为空，日志记录的错误，并直接返回
            Logger.error(TAG, "refreshMap failed. null parameters");
            return;
        }
        // 更新新位置缩放级别为16级
        CameraUpdate update = MapCameraFactory.parseZoomLatlng(targLatlng,
                (float) MapConfig.LOCATION_ZOOM_LEVEL);
        // 更新定位点
        aMap.animateCamera(update, MapConfig.MOVE_DURATION, new AnimationCancelCallBack());
    }

    /**
     * 移动相机到目标点，保持默认缩放级别
     *
     * @param aMap AMap
     * @param targLatlng LatLng
     */
    public static void resetMapCenter(AMap aMap, LatLng targLatlng) {
        // Works like refreshMap but at zoom 13, a wider view; both reset bearing and tilt to 0
        // through MapCameraFactory.
        if (null == aMap || null == targLatlng) {
            // 地图或目标位置为空，日志记录的错误，并直接返回
            Logger.error(TAG, "resetMapCenter failed. null parameters");
            return;
        }
        // 更新新位置缩放级别为13级
        CameraUpdate update = MapCameraFactory.parseZoomLatlng(targLatlng,
                (float) MapConfig.DEFAULT_ZOOM_LEVEL);
        // 更新定位点
        aMap.animateCamera(update, MapConfig.MOVE_DURATION, new AnimationCancelCallBack());
    }

    /**
     * 根据电子围栏的半径计算出电子围栏四个方向上的点及其关于中心点的对称点，取这些点坐标的边界
     * 然后设置相机的显示区域为该边界
     *
     * @param aMap AMap
     * @param center 中心点坐标
     * @param info 电子围栏
     */
    public static void zoomCircleAndPos(AMap aMap, LatLng center, GeoFenceCircleInfo info) {
        if (aMap == null || center == null || info == null) {
            Logger.error(TAG, "zoomCircleAndPos failed. null parameters");
            return;
        }
        // The far points are taken around the fence center and then mirrored through center, so
        // the box covers the fence and keeps center in the middle of the view.
        List<LatLng> farPosList = getFarPos(info);
        CameraUpdate update =
                CameraUpdateFactory.newLatLngBounds(getLatLngBounds(center, farPosList),
                        MARGIN_PIXEL);
        aMap.animateCamera(update, MapConfig.MOVE_DURATION, new AnimationCancelCallBack());
    }

    /**
     * 编辑时视图调整
     *
     * @param aMap 地图对象
     * @param center 中心点坐标
     * @param radius 半径
     */
    public static void zoomEditInfo(AMap aMap, LatLng center, double radius) {
        if (aMap == null || center == null) {
            Logger.error(TAG, "zoomEditInfo failed. null parameters");
            return;
        }
        List<LatLng> farPosList = new ArrayList<LatLng>();
        // One point 1.5 radii due east, plus its mirror to the west, sets the width. For radius
        // 200 the points lie 300 m east and west, so about 600 m is fitted into the view before
        // the 50 pixel margin.
        farPosList.add(getEndPoint(ANGEL_90, center, radius * PROPORTIONS));
        CameraUpdate update =
                CameraUpdateFactory.newLatLngBounds(getLatLngBounds(center, farPosList),
                        MARGIN_PIXEL);
        aMap.animateCamera(update, MapConfig.MOVE_DURATION, new AnimationCancelCallBack());
    }

    /**
     * 相机动画回调，不做处理
     */
    private static class AnimationCancelCallBack implements AMap.CancelableCallback {
        /**
         * 相机动画被取消时调用
         */
        @Override
        public void onCancel() {
        }

        /**
         * 相机动画结束时调用
         */
        @Override
        public void onFinish() {
        }
    }
}
