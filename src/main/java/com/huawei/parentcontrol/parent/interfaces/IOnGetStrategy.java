package com.huawei.parentcontrol.parent.interfaces;

import com.huawei.parentcontrol.parent.datastructure.StrategyInfo;

import java.util.List;

/**
 * Strategy query callback: an error code, or the strategies found, each with the student id asked for.
 */
public interface IOnGetStrategy {
    void onError(int errorCode, String studentId);

    void onResponse(List<StrategyInfo> strategyInfos, String studentId);
}
