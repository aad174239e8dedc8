package com.huawei.parentcontrol.parent.tools.encrypt;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备UUID: 由ANDROID_ID生成, 取不到时随机生成; 首次生成后保存, 之后保持不变
 */
public class DeviceUUIDFactory {
    private static final String TAG = "DeviceUUIDFactory";

    private static final String PREFS_DEVICE_UUID = ".deviceUUID";

    private static volatile DeviceUUIDFactory sInstance;

    private final UUID mUuid;

    private DeviceUUIDFactory(Context context) {
        String saved = SharedPreferencesUtils.getStringValue(context, PREFS_DEVICE_UUID);
        UUID uuid = null;
        if (!TextUtils.isEmpty(saved)) {
            try {
                uuid = UUID.fromString(saved);
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "DeviceUUIDFactory -> saved uuid is invalid");
            }
        }
        if (uuid == null) {
            String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID()
                : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            SharedPreferencesUtils.setStringValue(context, PREFS_DEVICE_UUID, uuid.toString());
        }
        mUuid = uuid;
    }

    public static DeviceUUIDFactory getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceUUIDFactory.class) {
                if (sInstance == null) {
                    sInstance = new DeviceUUIDFactory(context);
                }
            }
        }
        return sInstance;
    }

    public UUID getDeviceUUID() {
        return mUuid;
    }
}
