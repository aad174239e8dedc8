package com.huawei.parentcontrol.parent.logic.handler;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.metadata.PushMessage;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * push message receiver handler.
 * this handler used for handle location push messages.
 * location message is push response message.
 * the response message has property: error code and message
 *
 */
public class LocationActionHandler extends BasePushMessageHandler {
    private static final String TAG = "LocationActionHandler";

    /**
     * <br> constructor </br>
     *
     * @param context Context
     * @param data PushMessage
     */
    public LocationActionHandler(Context context, PushMessage data) {
        super(context, data);
    }

    public void processMsg() {
        doProcess();
    }

    private void doProcess() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
        Intent intent = new Intent("com.huawei.parentcontrol.Action.getLocationData");
        LocationData data = new LocationData();
        // parse push message
        data.setLatitude(Double.valueOf(getPushData().getLatitude()));
        data.setLongitude(Double.valueOf(getPushData().getLongitude()));
        data.setUsrName(getPushData().getFromUsername());
        data.setUsrId(getPushData().getFromUserId());

        // get errorCode, if errorCode is not 0, log a warning
        int eCode = Integer.parseInt(getPushData().getErrorCode());
        if (eCode != 0) {
            Logger.w(TAG, "doProcess ->> get location data failed. eCode: " + eCode);
        }
        data.setErrorCode(eCode);
        // Receivers read the LocationData extra from this local-only action; the error code is
        // sent even when nonzero so they can tell failure apart.
        intent.putExtra("LocationData", data);
        lbm.sendBroadcast(intent);
    }
}
