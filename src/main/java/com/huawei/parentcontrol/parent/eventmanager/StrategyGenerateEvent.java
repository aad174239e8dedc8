/*
 * Event reporting a strategy generation result: child ID, strategy type and an int return code.
 * The three-argument constructor sets all of them, while the empty one leaves the Strings null and
 * the code 0. Afterwards only the type and the code have setters.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * 生成策略事件
 */
public class StrategyGenerateEvent extends BaseEvent {
    // 孩子ID
    private String mStudentId;
    // 策略类型
    private String mStrategyType;
    // 状态
    private int mRetCode;

    /**
     * 构造
     *
     * @param studentId 孩子ID
     * @param type 策略类型
     * @param retCode 状态
     */
    public StrategyGenerateEvent(String studentId, String type, int retCode) {
        mStudentId = studentId;
        mStrategyType = type;
        mRetCode = retCode;
    }

    public StrategyGenerateEvent() {

    }

    public int getRetCode() {
        return mRetCode;
    }

    public String getStrategyType() {
        return mStrategyType;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public void setRetCode(int retCode) {
        mRetCode = retCode;
    }

    public void setStrategyType(String strategyType) {
        mStrategyType = strategyType;
    }
}
