/*
 * Cancels the location alarm of each geofence it receives for one family user, as a Consumer that
 * can be passed to a loop over fences. The context and family user id are captured once at
 * construction and reused for every fence.
 */
package com.huawei.parentcontrol.parent.helper;

import android.content.Context;

import com.huawei.parentcontrol.parent.alarm.LocationAlarmManager;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;

import java.util.function.Consumer;

public final class FenceAlarmCanceller implements Consumer {
    public final Context context;

    public final String familyUserId;

    public FenceAlarmCanceller(Context context, String familyUserId) {
        this.context = context;
        this.familyUserId = familyUserId;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Context context = this.context;
        String familyUserId = this.familyUserId;
        // The argument must be a GeoFenceInfo.Fence; any other type fails with a
        // ClassCastException before any alarm is touched.
        GeoFenceInfo.Fence fence = (GeoFenceInfo.Fence) obj;
        String homeLabel = GeoFenceHelper.FENCE_LABEL_HOME;
        LocationAlarmManager.getInstance().cancelAlarm(context, fence.getId(), familyUserId);
    }

    /**
     * Does for one fence what accept does: cancels its location alarm for the family user.
     */
    public static void setUnusedAlertStatus(Context context, GeoFenceInfo.Fence fence, String familyUserId) {
        LocationAlarmManager.getInstance().cancelAlarm(context, fence.getId(), familyUserId);
    }
}
