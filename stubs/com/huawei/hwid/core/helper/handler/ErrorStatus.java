/*
 * Stand-in for the vendor sign-in service's error status: the code and reason a sign-in request
 * failed with.
 */
package com.huawei.hwid.core.helper.handler;

public class ErrorStatus {
    private final int errorCode;

    private final String errorReason;

    public ErrorStatus(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
