/*
 * Holds four string values (app version, EMUI version, scene and trace id) as plain fields with
 * getters and setters. The HEADER_ constants name those four values, and the SCENE_NAME_ constants
 * are scene strings. The class never reads either set itself, so pairing constants with fields is
 * left to callers.
 */
package com.huawei.parentcontrol.parent.datastructure;

public class Header {

    public static final String SCENE_NAME_COMMON_PUSH = "commonPush";

    public static final String SCENE_NAME_QR_CODE = "qrCode";

    public static final String SCENE_NAME_LOCATION = "location";

    public static final String SCENE_NAME_BIND = "bind";

    public static final String SCENE_NAME_REMOTE_CONTROL = "remoteControl";

    public static final String SCENE_NAME_REGIST = "regist";

    public static final String HEADER_TRACE_ID = "traceId";

    public static final String HEADER_SCENE = "scene";

    public static final String HEADER_EMUI_VERSION = "emuiVersion";

    public static final String HEADER_APP_VERSION = "appVersion";

    /**
     * All four fields start null, and no setter checks its input.
     */
    private String mAppVersion;

    private String mEmuiVersion;

    private String mScene;

    private String mTraceId;

    public String getAppVersion() {
        return this.mAppVersion;
    }

    public String getEmuiVersion() {
        return this.mEmuiVersion;
    }

    public String getScene() {
        return this.mScene;
    }

    public String getTraceId() {
        return this.mTraceId;
    }

    public void setAppVersion(String version) {
        this.mAppVersion = version;
    }

    public void setEmuiVersion(String version) {
        this.mEmuiVersion = version;
    }

    public void setScene(String scene) {
        this.mScene = scene;
    }

    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }
}
