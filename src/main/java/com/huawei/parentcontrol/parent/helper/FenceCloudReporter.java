/*
 * Reports a geofence's settings as big-data event 400 for the user role it is given. Radius,
 * reminder flag, type and label are fixed at construction, and the role arrives through accept. A
 * null role or an empty role name is only logged, and nothing is sent.
 */
package com.huawei.parentcontrol.parent.helper;

import androidx.core.util.Consumer;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.utils.UserRole;

import java.util.HashMap;
import java.util.Locale;

public final class FenceCloudReporter implements Consumer {
    public final int radius;

    public final boolean reminder;

    public final String type;

    public final String label;

    public FenceCloudReporter(int radius, boolean reminder, String type, String label) {
        this.radius = radius;
        this.reminder = reminder;
        this.type = type;
        this.label = label;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        int radius = this.radius;
        boolean reminder = this.reminder;
        String type = this.type;
        String label = this.label;
        UserRole role = (UserRole) obj;
        String homeLabel = GeoFenceHelper.FENCE_LABEL_HOME;
        if (role == null) {
            Logger.info("GeoFenceHelper", "reportFenceToCloud error. userRole is invalid.");
            return;
        }
        String roleName = role.getRoleName();
        if (TextUtils.isEmpty(roleName)) {
            Logger.info("GeoFenceHelper", "reportFenceToCloud error. roleName is invalid.");
            return;
        }
        HashMap hashMap = new HashMap();
        // Locale.ENGLISH keeps the upper-cased role name the same on every device locale, so the
        // USER value does not change with language settings.
        hashMap.put("USER", roleName.toUpperCase(Locale.ENGLISH));
        hashMap.put("RADIUS", String.valueOf(radius));
        hashMap.put("REMINDER", String.valueOf(reminder));
        hashMap.put("TYPE", type);
        // LABEL is optional; when the label is null the key is left out of the map rather than
        // sent as null.
        if (label != null) {
            hashMap.put("LABEL", label);
        }
        ReporterUtils.report(400, hashMap);
    }
}
