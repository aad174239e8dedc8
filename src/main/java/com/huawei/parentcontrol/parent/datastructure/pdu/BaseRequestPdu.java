/*
 * Forms the shared base of the outgoing request PDUs by extending AccountInfo with a Gson-mapped
 * appId and a Header. initData copies the account fields, then sets the appId and the header's
 * version values. setScene and setTraceId write into that same Header, so scene and trace ID can
 * be set before or after initData.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.datastructure.Header;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

/**
 * 消息基类
 *
 */
public class BaseRequestPdu extends AccountInfo {
    /**
     * appId 为com.huawei.parentcontrol.parent
     */
    @SerializedName("appId")
    @Expose
    private String mAppId;

    private Header mHeader = new Header();

    public String getAppId() {
        return mAppId;
    }

    public Header getHeader() {
        return mHeader;
    }

    /**
     * 初始化accountInfo数据
     *
     * @param accountInfo accountInfo
     */
    public void initData(AccountInfo accountInfo) {
        // A null account skips only the copying of the account fields; the appId and the header
        // versions below are still set.
        if (accountInfo != null) {
            setUserId(accountInfo.getUserId());
            setUserName(accountInfo.getUserName());
            setServiceToken(accountInfo.getServiceToken());
            setDeviceId(accountInfo.getDeviceId());
            setDeviceType(accountInfo.getDeviceType());
        }

        setAppId("com.huawei.parentcontrol.parent");
        mHeader.setEmuiVersion(CommonUtils.getEmuiVersion());
        mHeader.setAppVersion(CommonUtils.getVersionName(GlobalContext.getContext()));
    }

    public void setAppId(String strAppId) {
        this.mAppId = strAppId;
    }

    public void setScene(String scene) {
        mHeader.setScene(scene);
    }

    public void setTraceId(String traceId) {
        mHeader.setTraceId(traceId);
    }

    @Override
    public String toString() {
        return new StringBuilder("appId: ").append(mAppId).toString();
    }
}
