package com.huawei.parentcontrol.parent.service;

import android.app.IntentService;
import android.content.Intent;

import com.huawei.parentcontrol.parent.interfaces.IEventAction;
import com.huawei.parentcontrol.parent.logic.action.EventActionFactory;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Runs, one after another on its own thread, the action EventActionFactory picks for each intent:
 * a push message to handle, a location request or its retry, a bind request that timed out.
 */
public class LocationIntentService extends IntentService {
    private static final String TAG = "LocationIntentService";

    public LocationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        IEventAction action = EventActionFactory.getEventAction(this, intent);
        if (action == null) {
            Logger.w(TAG, "onHandleIntent ->> no action for " + intent);
            return;
        }
        action.doAction();
    }
}
