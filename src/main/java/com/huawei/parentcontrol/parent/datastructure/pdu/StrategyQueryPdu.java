/*
 * Request body for fetching strategies of one strategy type for a target user. It also carries the
 * caller's user role.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import common.util.text.helper.LogFormatter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 拉取策略请求体
 */
public class StrategyQueryPdu extends BaseRequestPdu {
    @Expose
    @SerializedName("dstUserId")
    private String mDstUserId;

    @Expose
    @SerializedName("strategyType")
    private String mStrategyType;

    /**
     * Not part of either string output. It appears only in the serialized request.
     */
    @Expose
    @SerializedName("userRole")
    private String mUserRole;

    public String getDstUserId() {
        return mDstUserId;
    }

    public String getStrategyType() {
        return mStrategyType;
    }

    public String getUserRole() {
        return mUserRole;
    }

    public void setDstUserId(String dstUserId) {
        mDstUserId = dstUserId;
    }

    public void setStrategyType(String strategyType) {
        mStrategyType = strategyType;
    }

    public void setUserRole(String userRole) {
        mUserRole = userRole;
    }

    @Override
    public String toDataMaskString() {
        // Extends the parent's masked text with the target user and the strategy type.
        return super.toDataMaskString() + ",dstUserId:" + mDstUserId + ",strategyType" + mStrategyType;
    }

    @Override
    public String toString() {
        // String concatenation turns the LogFormatter builder into text.
        return "" + LogFormatter.newBuilder("dstUserId:").append(mDstUserId) + "strategyType:" + mStrategyType;
    }
}
