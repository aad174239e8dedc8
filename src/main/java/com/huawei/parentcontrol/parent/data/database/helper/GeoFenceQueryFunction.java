/*
 * Wraps a fence save as a Function: apply ignores its input and returns the result of
 * saveFenceListWithParent on the captured helper, called with the stored fence list, user id and a
 * null final argument.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import androidx.arch.core.util.Function;

import java.util.List;

public final class GeoFenceQueryFunction implements Function {
    public final GeoFenceDbHelper geoFenceDbHelper;
    public final List fences;
    public final String userId;

    public GeoFenceQueryFunction(GeoFenceDbHelper geoFenceDbHelper, List fences, String userId) {
        this.geoFenceDbHelper = geoFenceDbHelper;
        this.fences = fences;
        this.userId = userId;
    }

    @Override
    public final Object apply(Object input) {
        return geoFenceDbHelper.saveFenceListWithParent(fences, userId, null);
    }
}
