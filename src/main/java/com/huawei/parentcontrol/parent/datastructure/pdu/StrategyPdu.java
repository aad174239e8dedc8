/*
 * Abstract base for strategy payloads. Each subclass constructor sets mStrategyType, and each
 * payload setter calls initBaseInfo to copy the parent, child and device IDs from the payload.
 * These base fields carry no @Expose, unlike the subclasses' payload fields. The push flag and
 * trace ID are set separately.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.huawei.parentcontrol.parent.datastructure.BaseStrategyInfo;

/**
 * 保存策略基础信息的父类
 */
public abstract class StrategyPdu {
    private String deviceId;
    /**
     * False until setSendPush is called.
     */
    private boolean isSendPush = false;
    protected String mStrategyType;
    private String parentId;
    private String studentId;
    /**
     * Starts as an empty string, not null, so reading it before setTraceId never yields null.
     */
    private String traceId = "";

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getParentId() {
        return parentId;
    }

    public String getStrategyType() {
        return mStrategyType;
    }

    public final String getStudentId() {
        return studentId;
    }

    /**
     * 获取traceId
     *
     * @return String traceId
     */
    public final String getTraceId() {
        return traceId;
    }

    /**
     * Overwrites all three IDs from the payload. With a null payload it returns early and keeps
     * the previous values.
     */
    protected final void initBaseInfo(BaseStrategyInfo strategyInfo) {
        if (strategyInfo == null) {
            return;
        }

        parentId = strategyInfo.getParentUserId();
        studentId = strategyInfo.getChildUserId();
        deviceId = strategyInfo.getDeviceId();
    }

    public final boolean isSendPush() {
        return isSendPush;
    }

    public final void setSendPush(boolean sendPush) {
        isSendPush = sendPush;
    }

    /**
     * 设置traceId
     *
     * @param traceId traceId
     */
    public final void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
