/*
 * Reports use of a third-party map as big-data event 402, carrying only the upper-cased role name
 * of the UserRole passed to accept; a null role or an empty role name is logged and skipped.
 */
package com.huawei.parentcontrol.parent.helper;

import androidx.core.util.Consumer;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.utils.UserRole;

import java.util.HashMap;
import java.util.Locale;

public final class ThirdPartyMapReporter implements Consumer {
    /**
     * The reporter holds no state, so this one shared instance serves every caller, and the
     * private constructor keeps it the only one.
     */
    public static final ThirdPartyMapReporter INSTANCE = new ThirdPartyMapReporter();

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        UserRole role = (UserRole) obj;
        String homeLabel = GeoFenceHelper.FENCE_LABEL_HOME;
        if (role == null) {
            Logger.info("GeoFenceHelper", "reportThirdPartyMapLocation error. userRole is invalid.");
            return;
        }
        String roleName = role.getRoleName();
        if (TextUtils.isEmpty(roleName)) {
            Logger.info("GeoFenceHelper", "reportThirdPartyMapLocation error. roleName is invalid.");
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("USER", roleName.toUpperCase(Locale.ENGLISH));
        ReporterUtils.report(402, hashMap);
    }

    private ThirdPartyMapReporter() {
    }
}
