package com.huawei.parentcontrol.parent.tools;

/**
 * Cloud Version Logger
 */
public class CloudLogger {
    /**
     * Static-only holder; no instances.
     */
    private CloudLogger() {
    }

    /**
     * Does nothing; the message is neither printed nor saved.
     *
     * @param message message to log
     */
    public static void log(String message) {

    }

}
