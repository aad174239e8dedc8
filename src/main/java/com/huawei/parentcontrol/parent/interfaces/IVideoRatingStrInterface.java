/*
 * Callback giving a JSONArray when finished, or an error signal with no details.
 */
package com.huawei.parentcontrol.parent.interfaces;

import org.json.JSONArray;

public interface IVideoRatingStrInterface {
    void onError();

    void onFinish(JSONArray jSONArray);
}
