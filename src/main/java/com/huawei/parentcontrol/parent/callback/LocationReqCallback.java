/*
 * Handles the login result for a location request. After a successful login it asks
 * LocationRequestClient for the members' location, using the user id read from the triggering
 * intent. After a failed login it starts LocationIntentService with a retry action carrying the
 * error code and user id. Responses to the location request are only logged by mOnRspCb.
 */
package com.huawei.parentcontrol.parent.callback;

import android.content.Context;
import android.content.Intent;

import com.huawei.parentcontrol.parent.datastructure.AccountInfo;
import com.huawei.parentcontrol.parent.environment.Environment;
import com.huawei.parentcontrol.parent.interfaces.ILoginInterface;
import com.huawei.parentcontrol.parent.interfaces.IRequestRspInterface;
import com.huawei.parentcontrol.parent.logic.client.LocationRequestClient;
import com.huawei.parentcontrol.parent.service.LocationIntentService;
import com.huawei.parentcontrol.parent.tools.Logger;

public class LocationReqCallback implements ILoginInterface {
    
    private LocationRequestClient mLocationRequestClient = null;
    
    private String mUsrID = null;
    
    /**
     * Only logs the return code with the user id, and always reports true.
     */
    private IRequestRspInterface mOnRspCb = new IRequestRspInterface() {
        
        @Override
        public boolean onResponse(int retCode) {
            Logger.d("LocationReqCallback", "onResponse ->> return code: " + retCode + " mUsrID:" + mUsrID);
            return true;
        }
    };
    
    public LocationReqCallback(Intent intent, LocationRequestClient locationReqClient) {
        // If either argument is null, the fields stay null and only a log line records it.
        if (intent == null || locationReqClient == null) {
            Logger.d("LocationReqCallback", "LocationReqCallback ->> get invalid parameters.");
        } else {
            mLocationRequestClient = locationReqClient;
            mUsrID = intent.getStringExtra("userId");
        }
    }

    @Override
    public AccountInfo onLogin(int result, AccountInfo account) {
        Logger.d("LocationReqCallback", "onLogin ->> result is: " + result);
        if (result == 0) {
            // login succeeded, request the members' location
            boolean optRet = mLocationRequestClient.requestMembersLocation(mUsrID, mOnRspCb);
            if (!optRet) {
                Logger.w("LocationReqCallback", "onLogin ->> requestMembersLocation failed.");
            }
        } else {
            // login failed, hand the location request over to LocationIntentService
            if (null == account) {
                Logger.w("LocationReqCallback", "onLogin ->> Get null account.");                
            } else {
                // A retry is sent only when the account is non-null. The app-wide context from
                // Environment is used because the callback holds no context of its own.
                sendRetryGetLocationMsg(Environment.getAppContext(), mUsrID, result);
            }
        }
        // The account is returned unchanged in every branch.
        return account;
    }
    
    
    /**
     * With a null context nothing is started. Otherwise the retry action, plus the "errorCode" and
     * "userId" extras, is delivered to LocationIntentService through startService.
     */
    private void sendRetryGetLocationMsg(Context context, String usrId, int result) {
        if (null == context) {
            Logger.e("LocationReqCallback", "sendRetryGetLocationMsg ->> Get null context.");            
            return;
        }
        
        Intent intent = new Intent(context, LocationIntentService.class);
        intent.setAction("service.LocationIntentService.action_retry_get_location");
        intent.putExtra("errorCode", result);
        intent.putExtra("userId", usrId);
        context.startService(intent);
    }
}
