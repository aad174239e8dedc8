/*
 * Turns a latitude and longitude into a readable place description through the AMap
 * reverse-geocoding service. getReoCode builds a query with a 200 m radius and full extensions,
 * starts it asynchronously and returns at once. ReoCodeSearchListener later receives the result,
 * assembles a LocationData from the address, the first POI and the first AOI, and hands it to the
 * caller's QueryCallback. The constructor switches the shared ServiceSettings instance to HTTPS,
 * so it has run before any query is sent.
 */
package com.huawei.parentcontrol.parent.tools.map;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.interfaces.IAMapInstrument;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.CollectionUtil;

import java.util.List;

/**
 * 地图sdk工具类
 *
 */
public class AMapInstrument implements IAMapInstrument {
    /**
     * 日志标签
     */
    private static final String TAG = "AMapInstrument";

    /**
     * 逆地理编码查询半径
     */
    public static final int LOCATION_RANGE = 200;

    /**
     * Extensions value passed to the query so that the result carries the POI and AOI lists the
     * listener reads.
     */
    private static final String ALL = "all";

    /**
     * 构造方法
     * 设置sdk的协议参数为https
     */
    public AMapInstrument() {
        // ServiceSettings comes from getInstance, so this protocol choice applies process-wide to
        // later AMap service calls, not only to this object.
        ServiceSettings serviceSettings = ServiceSettings.getInstance();
        // 设置sdk协议参数为https请求
        serviceSettings.setProtocol(ServiceSettings.HTTPS);
    }

    @Override
    public boolean getReoCode(Context context, double latitude, double longitude, QueryCallback<LocationData> callback) {
        // A null context or callback returns false without querying; true only means the query was
        // started, not that it succeeded.
        if (context == null || callback == null) {
            Logger.error(TAG, "getReoCode() -> getReoCode param is wrong !!");
            return false;
        }
        LatLng latlng = new LatLng(latitude, longitude);
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        // 设置逆地理编码监听器
        geocodeSearch.setOnGeocodeSearchListener(new ReoCodeSearchListener(callback));
        LatLonPoint latLonPoint = new LatLonPoint(latlng.latitude, latlng.longitude);
        // 设置逆地理编码查询点信息
        // radius范围：0到3000，单位：m
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, LOCATION_RANGE, GeocodeSearch.AMAP);
        // 设置为poi信息
        query.setExtensions(ALL);
        // 异步查询逆地理编码API
        geocodeSearch.getFromLocationAsyn(query);
        return true;
    }

    /**
     * 逆地址搜索监听类
     *
     */
    private static class ReoCodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
        /**
         * 回调接口
         */
        private QueryCallback<LocationData> callback;

        /**
         * 构造方法
         *
         * @param callback 回调函数
         */
        public ReoCodeSearchListener(QueryCallback<LocationData> callback) {
            this.callback = callback;
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int type) {
            // Success needs CODE_AMAP_SUCCESS plus a non-null result and address. Any other
            // outcome sends an otherwise empty LocationData with error code -1, so the callback is
            // called once on either path.
            if (type == AMapException.CODE_AMAP_SUCCESS && result != null && result.getRegeocodeAddress() != null) {
                String cityName = "";
                String address = "";
                String aoiName = "";
                String quickLocationAdd = "";
                RegeocodeAddress reAddress = result.getRegeocodeAddress();
                // 构造中心查询的经纬度数据
                LatLonPoint point = result.getRegeocodeQuery().getPoint();
                // 获取查询的地区名
                cityName = reAddress.getProvince() + reAddress.getCity() + reAddress.getDistrict();
                // 获取查询的指定地区完整地址
                address = reAddress.getFormatAddress();
                // 获取逆地址检索信息中的aoi列表
                List<AoiItem> aoiItems = reAddress.getAois();
                // 获取逆地址检索信息中的poi列表
                List<PoiItem> poiItems = reAddress.getPois();
                // 判断是否有周边poi信息，没有则取完整地址
                if (!CollectionUtil.isEmpty(poiItems)) {
                    // With POIs, the short text is the district plus the first POI's snippet, so
                    // district "D" and snippet "S" give "DS"; otherwise the formatted full address
                    // is used.
                    quickLocationAdd = reAddress.getDistrict() + poiItems.get(0).getSnippet();
                } else {
                    quickLocationAdd = address;
                }
                // 判断是否有aoi信息，没有则取cityName
                if (!CollectionUtil.isEmpty(aoiItems)) {
                    // The AOI name falls back to the joined province, city and district string
                    // when no AOI is returned.
                    aoiName = aoiItems.get(0).getAoiName();
                } else {
                    aoiName = cityName;
                }
                String poiAddr = getPoiAddress(reAddress);
                // The coordinates come from the query point, not from a POI, so the caller gets
                // back the position it asked about.
                LocationData data = LocationData.build(point.getLatitude(), point.getLongitude(), quickLocationAdd,
                        cityName, poiAddr);
                data.setAoiName(aoiName);
                data.setCity(reAddress.getCity());
                data.setErrorCode(AMapException.CODE_AMAP_SUCCESS);
                callback.onResult(data);
            } else {
                LocationData data = new LocationData();
                data.setErrorCode(-1);
                callback.onResult(data);
            }
        }

        /**
         * Forward geocoding is never requested by this class, so this callback is ignored.
         */
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            // do nothing
        }
    }

    /**
     * 获取周边poi列表地址
     *
     * @param reAddress RegeocodeAddress
     * @return String
     */
    private static String getPoiAddress(RegeocodeAddress reAddress) {
        // Null parts become empty strings before joining: district "D", a null township,
        // neighborhood "N" and a null building give "DN".
        return filterAdss(reAddress.getDistrict()) + filterAdss(reAddress.getTownship())
                + filterAdss(reAddress.getNeighborhood()) + filterAdss(reAddress.getBuilding());
    }

    /**
     * filterAdss
     *
     * @param source String
     * @return String
     */
    private static String filterAdss(String source) {
        return source != null ? source : "";
    }
}
