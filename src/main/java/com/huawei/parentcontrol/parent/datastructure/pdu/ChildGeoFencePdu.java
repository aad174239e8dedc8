/*
 * Wraps a GeoFenceInfo as a strategy PDU under the JSON key geoFence. There is no constructor, so
 * the strategy type is set only inside setFenceInfo.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;

/**
 * 围栏请求响应PDU
 *
 */
public class ChildGeoFencePdu extends StrategyPdu {
    /**
     * 围栏的详情信息
     */
    @SerializedName("geoFence")
    @Expose
    private GeoFenceInfo mFenceInfo;

    /**
     * 设置围栏信息
     *
     * @param fenceInfo 围栏信息
     */
    public void setFenceInfo(GeoFenceInfo fenceInfo) {
        // initBaseInfo runs first, then the strategy type becomes geoFence, then the fence is
        // stored. An object that Gson fills directly never gets this strategy type.
        initBaseInfo(fenceInfo);
        mStrategyType = "geoFence";
        mFenceInfo = fenceInfo;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append("ChildGeoFencePdu{")
            .append("FenceInfo=").append(mFenceInfo)
            .append('}').toString();
    }
}
