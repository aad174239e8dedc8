/*
 * Supplies a push token. A token already held in memory or shared preferences is returned at once;
 * otherwise the code asks PushReceiver for one and polls with delayed Handler messages whose what
 * is 100. A token delivered to onGetPushToken is saved when valid, cancels pending checks and goes
 * to the listener; if none arrives after the retries, the listener gets null. mToken and
 * mCheckCount are shared by these paths, hence the synchronized methods.
 */
package com.huawei.parentcontrol.parent.adapter.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

public class PushTokenAdapter {
    
    public interface PushTokenListener {
        void onPushTokenResult(String token);
    }
    
    private String mToken = null;
    
    private Context mContext = null;
    
    private PushTokenListener mPushTokenListener = null;
    
    private int mCheckCount = 0;
    
    public PushTokenAdapter(Context context, PushTokenListener callback) {
        mContext = context;
        mPushTokenListener = callback;
    }
    
    /**
     * new Handler() binds to the Looper of the constructing thread, so the adapter must be created
     * on a thread that has one; checks then run on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
            
            if (100 == msgWhat) {
                checkPushTokenResult(msg);
            } else {
                Logger.d("PushTokenAdapter", "handleMessage ->> get unkown message: " + msgWhat);
                super.handleMessage(msg);
            }
        }
    };
    
    /**
     * Retry trace: requestPushToken resets mCheckCount to 0 and schedules a check at 3 s. Checks
     * at 3, 6 and 9 s find no token, raise the count to 1, 2 and 3, request again and reschedule.
     * The check at 12 s sees 3 > 2 and reports null. A token set in between stops the
     * rescheduling.
     */
    private synchronized void checkPushTokenResult(Message msg) {
        if (mCheckCount > 2) {
            
            if (null == mToken) {
                Logger.w("PushTokenAdapter", "checkPushTokenResult ->> check token timeout.");
                mPushTokenListener.onPushTokenResult(null);
            }
            
            Logger.w("PushTokenAdapter", "checkPushTokenResult ->> can not check token in 2 times.");
            return;
        } else {
            if (null == mToken) {
                mCheckCount++;
                
                PushReceiver.getToken(mContext);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(100), 3000);
            }
        }
    }
    
    public synchronized String requestPushToken(Context context) {
        String token = getLocalPushToken(context);
        
        // A stored non-empty token is returned at once. An empty one starts the request and
        // returns null, and the real answer comes later through the listener.
        if (!"".equals(token)) {
            return token;
        } else {
            mCheckCount = 0;
            mHandler.sendMessageDelayed(mHandler.obtainMessage(100), 3000);
            PushReceiver.getToken(mContext);
            return null;
        }
    }
    
    private String getLocalPushToken(Context context) {
        if (mToken != null) {
            return mToken;
        }
        return SharedPreferencesUtils.getStringValue(context, "push_token");
    }
    
    public synchronized void onGetPushToken(String token) {
        Logger.d("PushTokenAdapter", "onGetPushToken ->> get push token, valid: " + isValid(token));

        // An invalid token is not stored, but it still cancels the checks and is forwarded to the
        // listener as is.
        updateLocalPushToken(token);        
        mHandler.removeMessages(100);
        
        if (mPushTokenListener != null) {
            mPushTokenListener.onPushTokenResult(token);
        }
    }
    
    private void updateLocalPushToken(String token) {
        if (!isValid(token)) {
            Logger.w("PushTokenAdapter", "updateLocalPushToken ->> get in valid push token: " + token);
            return;
        }
        
        if (!token.equals(mToken)) {
            if (mToken != null) {
                Logger.e("PushTokenAdapter", "updateLocalPushToken ->> get new push token, replacing old token.");
            }
            
            mToken = token;
        }
        // Written to preferences on every valid token, even when it equals the cached one.
        SharedPreferencesUtils.setStringValue(mContext, "push_token", token);
    }
    
    public boolean isValid(String token) {
        return (null != token && !"".equals(token));
    }
}
