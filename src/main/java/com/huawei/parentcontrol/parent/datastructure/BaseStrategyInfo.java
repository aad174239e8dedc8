/*
 * Supplies the header every strategy payload shares: the child user id, parent user id and device
 * id, mapped by Gson to "childUserId", "parentUserId" and "deviceId". Subclasses add their own
 * strategy body and can fill this header in one call through initStrategyHead.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 所有策略通用的字段
 */
public class BaseStrategyInfo {
    private static final String TAG = "BaseStrategyInfo";

    @SerializedName("childUserId")
    @Expose
    private String mChildUserId;

    @SerializedName("deviceId")
    @Expose
    private String mDeviceId;

    @SerializedName("parentUserId")
    @Expose
    private String mParentUserId;

    public String getChildUserId() {
        return mChildUserId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getParentUserId() {
        return mParentUserId;
    }

    /**
     * 设置Json头信息
     *
     * @param childId 孩子ID
     * @param parentId 家长ID
     * @param deviceId 设备ID
     */
    public void initStrategyHead(String childId, String parentId, String deviceId) {
        // Parameter order is child, parent, device; since all three are strings, swapping the two
        // user ids still compiles. Each setter simply overwrites, so null arguments clear existing
        // values.
        setChildUserId(childId);
        setParentUserId(parentId);
        setDeviceId(deviceId);
    }

    public void setChildUserId(String childUserId) {
        mChildUserId = childUserId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setParentUserId(String parentUserId) {
        mParentUserId = parentUserId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("childUserId:");
        sb.append(mChildUserId);
        sb.append(", parentUserId");
        sb.append(mParentUserId);
        sb.append(", deviceId:");
        sb.append(mDeviceId);
        return sb.toString();
    }
}
