// Stand-in for the search SDK's (AMap) ServiceSettings: the protocol the searches would use (held;
// the stand-in searches go to no server).
package com.amap.api.services.core;

public class ServiceSettings {
    public static final int HTTPS = 2;

    private static final ServiceSettings INSTANCE = new ServiceSettings();

    private volatile int mProtocol;

    private ServiceSettings() {
    }

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public void setProtocol(int protocol) {
        mProtocol = protocol;
    }
}
