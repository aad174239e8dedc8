/*
 * Stand-in for the vendor mobile services' API exception: the error a service call on this device
 * (such as a push token request) fails with.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public ApiException(String message) {
        super(message);
    }
}
