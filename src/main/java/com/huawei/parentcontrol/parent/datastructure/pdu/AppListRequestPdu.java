/*
 * Builds a paged request for the app list of the user named in dstUserId, with a start position, a
 * page size and a sort field. These are all Gson-mapped next to the appId and account data
 * inherited from BaseRequestPdu. Account fields come from initData, the target comes from
 * setDstUserId, and buildDefaultPdu resets the paging values.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 应用列表请求对象
 *
 */
public class AppListRequestPdu extends BaseRequestPdu {

    /**
     * 查询虚拟设备ID
     */
    @Expose
    @SerializedName("dstUserId")
    private String mDstUserId;

    /**
     * 起始位置
     */
    @Expose
    @SerializedName("position")
    private int mPosition;

    /**
     * Number of items returned for each request	1000
     */
    @Expose
    @SerializedName("limit")
    private int mLimit;

    /**
     * Sorting field
     */
    @Expose
    @SerializedName("order")
    private String mOrder;

    /**
     * Points the request at position 0 with a limit of 1000 and sets the order to an empty string.
     * It leaves mDstUserId and every inherited field untouched, so it can run before or after
     * initData without undoing it.
     */
    public void buildDefaultPdu() {
        this.mPosition = 0;
        this.mLimit = 1000;
        this.mOrder = "";
    }

    public String getDstUserId() {
        return mDstUserId;
    }

    public int getLimit() {
        return mLimit;
    }

    public String getOrder() {
        return mOrder;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setDstUserId(String dstUserId) {
        this.mDstUserId = dstUserId;
    }

    public void setLimit(int limit) {
        this.mLimit = limit;
    }

    public void setOrder(String order) {
        this.mOrder = order;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    @Override
    public String toDataMaskString() {
        // Both the masked and the plain views append dstUserId unchanged. The plain view builds on
        // BaseRequestPdu.toString, so it begins with the appId, for example appId: x, dstUserId:u,
        // position:0, limit:1000, order:.
        return super.toDataMaskString() + ", dstUserId:" + mDstUserId + ", position:" + mPosition
                + ", limit:" + mLimit + ", order:" + mOrder;
    }

    @Override
    public String toString() {
        return super.toString() + ", dstUserId:" + mDstUserId + ", position:" + mPosition
                + ", limit:" + mLimit + ", order:" + mOrder;
    }

}
