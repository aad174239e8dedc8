/*
 * Holds the reply to an app-list request: the inherited result code and trace ID, plus a
 * Gson-mapped list of installed apps and a result description. Neither string view is overridden
 * here, so logging through toString or toDataMaskString leaves out the list and the description.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.datastructure.AppInstalledInfo;

import java.util.List;

/**
 * 家长侧孩子应用列表响应对象
 *
 */
public class AppListResponsePdu extends BaseResponsePdu {

    /**
     * 应用安装信息列表
     */
    @Expose
    @SerializedName("appListInfo")
    private List<AppInstalledInfo> mAppListInfo;

    /**
     * 请求回应描述
     */
    @Expose
    @SerializedName("resultDesc")
    private String mResultDesc;

    public List<AppInstalledInfo> getAppListInfo() {
        return mAppListInfo;
    }

    public String getResultDesc() {
        return mResultDesc;
    }

    public void setAppListInfo(List<AppInstalledInfo> appListInfo) {
        this.mAppListInfo = appListInfo;
    }

    public void setResultDesc(String resultDesc) {
        this.mResultDesc = resultDesc;
    }
}
