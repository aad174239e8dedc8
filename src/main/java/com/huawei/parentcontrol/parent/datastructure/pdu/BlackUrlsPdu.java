/*
 * Wraps a BlackUrlsInfo as a strategy PDU, and the constructor fixes its strategy type to
 * blackUrls.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.datastructure.BlackUrlsInfo;

/**
 * 黑名单策略对象
 *
 */
public class BlackUrlsPdu extends StrategyPdu {

    /**
     * 黑名单
     */
    @SerializedName("blackUrls")
    @Expose
    private BlackUrlsInfo mBlackUrlsInfo;

    public BlackUrlsPdu() {
        mStrategyType = "blackUrls";
    }

    public BlackUrlsInfo getBlackUrlsInfo() {
        return mBlackUrlsInfo;
    }

    /**
     * Stores the payload and passes the same object to the inherited initBaseInfo. A Gson-filled
     * field skips this setter and therefore skips that call.
     */
    public void setBlackUrlsInfo(BlackUrlsInfo blackUrlsInfo) {
        this.mBlackUrlsInfo = blackUrlsInfo;
        initBaseInfo(blackUrlsInfo);
    }

    @Override
    public String toString() {
        StringBuilder sbData = new StringBuilder("blackUrls:").append(mBlackUrlsInfo);
        return sbData.toString();
    }
}
