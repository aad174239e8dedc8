/*
 * Stand-in for the vendor app-gallery connect config reader: reads the config the app ships in its
 * assets (agconnect-services.json) and answers values by slash-separated path, e.g. "client/app_id".
 */
package com.huawei.agconnect.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {
    private static final String TAG = "AGConnectServicesConfig";

    private static final String CONFIG_FILE = "agconnect-services.json";

    private final JSONObject config;

    private AGConnectServicesConfig(JSONObject config) {
        this.config = config;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(readConfig(context));
    }

    private static JSONObject readConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read " + CONFIG_FILE + ": " + e.getMessage());
            return new JSONObject();
        }
    }

    /**
     * Returns the value at the given path, or null when the config has none.
     *
     * @param path keys separated by '/', e.g. "client/app_id"
     * @return the value as a string, or null
     */
    public String getString(String path) {
        Object node = config;
        for (String key : path.split("/")) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        if (node == null || node == JSONObject.NULL || node instanceof JSONObject) {
            return null;
        }
        return String.valueOf(node);
    }
}
