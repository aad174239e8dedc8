// Stand-in for the search SDK's (AMap) AMapException: its result codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** The search succeeded. */
    public static final int CODE_AMAP_SUCCESS = 1000;

    /** The search failed for an unknown reason (the stand-in's answer when it knows no place). */
    public static final int CODE_AMAP_CLIENT_UNKNOWN_ERROR = 1900;

    public AMapException(String message) {
        super(message);
    }
}
