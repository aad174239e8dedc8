package com.huawei.parentcontrol.parent.interfaces;

import com.huawei.parentcontrol.parent.datastructure.StrategyInfo;

import java.util.List;

/**
 * Strategy query callback with an error code plus message.
 */
public interface IOnGetStrategy {
    void onError(int i, String str);

    void onResponse(List<StrategyInfo> list, String str);
}
