/*
 * Reports a geofence crossing as big-data event 403 for the user role passed to accept. TYPE is
 * "enter" when the flag given at construction is true and "leave" otherwise. A null role or an
 * empty role name is logged, and nothing is reported.
 */
package com.huawei.parentcontrol.parent.helper;

import androidx.core.util.Consumer;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.utils.UserRole;

import java.util.HashMap;
import java.util.Locale;

public final class GeoFenceEventReporter implements Consumer {
    public final boolean fenceAppeared;

    public GeoFenceEventReporter(boolean fenceAppeared) {
        this.fenceAppeared = fenceAppeared;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        boolean fenceAppeared = this.fenceAppeared;
        UserRole role = (UserRole) obj;
        String homeLabel = GeoFenceHelper.FENCE_LABEL_HOME;
        if (role == null) {
            Logger.info("GeoFenceHelper", "reportGeoFenceEvent error. userRole is invalid.");
            return;
        }
        String roleName = role.getRoleName();
        if (TextUtils.isEmpty(roleName)) {
            Logger.info("GeoFenceHelper", "reportGeoFenceEvent error. roleName is invalid.");
            return;
        }
        HashMap hashMap = new HashMap();
        // Upper-casing with Locale.ENGLISH gives the same USER value whatever the device language.
        hashMap.put("USER", roleName.toUpperCase(Locale.ENGLISH));
        hashMap.put("TYPE", fenceAppeared ? "enter" : "leave");
        ReporterUtils.report(403, hashMap);
    }
}
