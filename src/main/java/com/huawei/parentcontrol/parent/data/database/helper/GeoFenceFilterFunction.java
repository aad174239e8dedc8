/*
 * Wraps one fence replacement as a Function: apply ignores its input and has the captured
 * GeoFenceDbHelper call replaceFenceListAfterDelete for the stored parent, student and fence list,
 * passing null as the last argument and returning that call's result.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import androidx.arch.core.util.Function;

import java.util.List;

public final class GeoFenceFilterFunction implements Function {
    public final GeoFenceDbHelper geoFenceDbHelper;
    public final String parentId;
    public final String studentId;
    public final List fences;

    public GeoFenceFilterFunction(GeoFenceDbHelper geoFenceDbHelper, String parentId, String studentId, List fences) {
        this.geoFenceDbHelper = geoFenceDbHelper;
        this.parentId = parentId;
        this.studentId = studentId;
        this.fences = fences;
    }

    @Override
    public final Object apply(Object input) {
        return geoFenceDbHelper.replaceFenceListAfterDelete(parentId, studentId, fences, null);
    }
}
