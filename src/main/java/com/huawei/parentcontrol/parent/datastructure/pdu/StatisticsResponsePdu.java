/*
 * Holds the reply to a statistics request. Gson maps the "statistics" array to StatisticsInfo
 * objects, alongside a result description.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.datastructure.StatisticsInfo;

import java.util.List;

/**
 * 拉取孩子统计信息应答
 */
public class StatisticsResponsePdu extends BaseResponsePdu {
    @Expose
    @SerializedName("resultDesc")
    private String mResultDesc;

    /**
     * Null when the reply has no "statistics" key. Callers must check before iterating.
     */
    @Expose
    @SerializedName("statistics")
    private List<StatisticsInfo> mStatistics;

    public String getResultDesc() {
        return mResultDesc;
    }

    public List<StatisticsInfo> getStatistics() {
        return mStatistics;
    }

    public void setResultDesc(String resultDesc) {
        mResultDesc = resultDesc;
    }

    public void setStatistics(List<StatisticsInfo> statistics) {
        mStatistics = statistics;
    }
}
