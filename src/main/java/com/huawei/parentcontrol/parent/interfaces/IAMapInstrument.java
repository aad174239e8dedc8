/*
 * Declares a query that takes a latitude and longitude and returns a boolean, delivers a
 * LocationData through a generic callback, and defines two result codes.
 */
package com.huawei.parentcontrol.parent.interfaces;

import android.content.Context;

import com.huawei.parentcontrol.parent.data.location.LocationData;

public interface IAMapInstrument {
    int ERROR_FAILED = -1;

    int RESULT_SUCCESS = 1000;

    boolean getReoCode(Context context, double latitude, double longitude, QueryCallback<LocationData> queryCallback);

    public interface QueryCallback<T> {
        void onResult(T t);
    }
}
