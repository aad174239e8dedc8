/*
 * Request body for fetching statistics. It carries the target user ID, a "|"-joined dimension
 * string, a granularity and a begin/end time window. StatReqPduBuilder usually sets the dimension,
 * granularity and window, and Gson serializes the exposed fields.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 拉取统计信息请求体
 */
public class StatisticsRequestPdu extends BaseRequestPdu {
    /**
     * Epoch milliseconds held as text. StatReqPduBuilder sets it through String.valueOf.
     */
    @Expose
    @SerializedName("beginTime")
    private String mBeginTime;

    /**
     * Categories joined with "|", for example "appUsage|extendInfo".
     */
    @Expose
    @SerializedName("dimension")
    private String mDimension;

    @Expose
    @SerializedName("dstUserId")
    private String mDstUserId;

    @Expose
    @SerializedName("endTime")
    private String mEndTime;

    /**
     * A primitive int, so it is 0 until set and is always serialized.
     */
    @Expose
    @SerializedName("granularity")
    private int mGranularity;

    public String getBeginTime() {
        return mBeginTime;
    }

    public String getDimension() {
        return mDimension;
    }

    public String getDstUserId() {
        return mDstUserId;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public int getGranularity() {
        return mGranularity;
    }

    public void setBeginTime(String beginTime) {
        mBeginTime = beginTime;
    }

    public void setDimension(String dimension) {
        mDimension = dimension;
    }

    public void setDstUserId(String dstUserId) {
        mDstUserId = dstUserId;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setGranularity(int granularity) {
        mGranularity = granularity;
    }

    @Override
    public String toDataMaskString() {
        // Extends the parent's masked text with this request's fields, including dstUserId and
        // both window ends.
        return super.toDataMaskString()
            + "\uff0cbeginTime:"
            + mBeginTime
            + ",endTime:"
            + mEndTime
            + ", dimension:"
            + mDimension
            + ", granularity:"
            + mGranularity
            + ",DstUserId:"
            + mDstUserId;
    }

    @Override
    public String toString() {
        // Leaves out beginTime and endTime. Only toDataMaskString shows them.
        return super.toString() + ", dstUserId:" + mDstUserId + ", dimension:" + mDimension + ", granularity:"
            + mGranularity;
    }
}
