/*
 * Stand-in for the vendor push service's instance id on this device: issues a push token of its
 * own making for an app id and scope, and keeps it for the life of the process, so every request
 * for the same app id and scope answers with the same token.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HmsInstanceId {
    private static final Map<String, String> TOKENS = new HashMap<>();

    private final String packageName;

    private HmsInstanceId(Context context) {
        packageName = context.getPackageName();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * Returns the token kept for this app, app id and scope, making one on the first request.
     *
     * @param appId the app id from the app's config
     * @param scope the token scope
     * @return the push token
     * @throws ApiException when the app id is empty
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException("getToken: empty app id");
        }
        String key = packageName + '/' + appId + '/' + scope;
        synchronized (TOKENS) {
            String token = TOKENS.get(key);
            if (token == null) {
                token = appId + ':' + UUID.randomUUID().toString().replace("-", "");
                TOKENS.put(key, token);
            }
            return token;
        }
    }
}
