/*
 * Callback for a statistics query: a string with an error code, or a string with the
 * StatisticsInfo list.
 */
package com.huawei.parentcontrol.parent.interfaces;

import com.huawei.parentcontrol.parent.datastructure.StatisticsInfo;

import java.util.List;

public interface IOnGetStatistics {
    void onError(String str, int i);

    void onResponse(String str, List<StatisticsInfo> list);
}
