/*
 * Chooses the login callback for an incoming intent from its integer operation-type extra,
 * returning a LocationReqCallback only for location requests.
 */
package com.huawei.parentcontrol.parent.callback;

import android.content.Intent;

import com.huawei.parentcontrol.parent.interfaces.ILoginInterface;
import com.huawei.parentcontrol.parent.logic.client.LocationRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;

public class CallbackFactory {

    /**
     * Returns null for a null intent and for every operation type except 101, including the
     * missing-extra default, so callers must handle null.
     */
    public static ILoginInterface getCallback(Intent intent, LocationRequestClient locationReqClient) {
        if (intent == null) {
            Logger.e("CallbackFactory", "getEventAction ->> get null intent.");
            return null;
        }
        
        // 100 when the operation type is missing, 101 is a location request
        int loginOpType = intent.getIntExtra("com.huawei.parentcontrol.Operation.type", 100);
        
        Logger.d("CallbackFactory", "getEventAction ->> get action: " + intent.getAction());
        
        if (101 == loginOpType) {
            return new LocationReqCallback(intent, locationReqClient);
        }

        return null;
    }
}
