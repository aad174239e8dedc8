/*
 * Holds the reply to a strategy query: a list of StrategyInfo filled from "strategyList", plus a
 * result description.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.datastructure.StrategyInfo;

import java.util.List;

/**
 * 拉取策略信息应答消息
 */
public class StrategyQueryRspPdu extends BaseResponsePdu {
    @Expose
    @SerializedName("resultDesc")
    private String mResultDesc;

    @Expose
    @SerializedName("strategyList")
    private List<StrategyInfo> mStrategyInfoList;

    public StrategyQueryRspPdu() {
        super();
    }

    /**
     * Sets only the result code, so the list and description stay null. This lets callers build a
     * reply object without parsing JSON.
     */
    public StrategyQueryRspPdu(int resultCode) {
        setResultCode(resultCode);
    }

    public String getResultDesc() {
        return mResultDesc;
    }

    public List<StrategyInfo> getStrategyInfoList() {
        return mStrategyInfoList;
    }

    public void setResultDesc(String resultDesc) {
        mResultDesc = resultDesc;
    }

    public void setStrategyInfoList(List<StrategyInfo> strategyInfoList) {
        mStrategyInfoList = strategyInfoList;
    }

    @Override
    public String toString() {
        // Leaves out the strategy list. Only the parent's text and the description are logged.
        return super.toString() + ", resultDesc:" + mResultDesc;
    }
}
