/*
 * Carries an operation error: one of the ERROR_CODE_ values, ERROR_CODE_NULL by default, plus the
 * ID of the user it concerns, and formats both for logging.
 */
package com.huawei.parentcontrol.parent.adapter.gaodemap;

/**
 * 操作错误信息
 */
public class OptError {
    public static final int ERROR_CODE_NULL = 0;

    public static final int ERROR_CODE_LOGIN = 1;

    public static final int ERROR_CODE_GET_MEMBERS = 2;

    public static final int ERROR_CODE_GET_LOCATION = 3;

    public static final int ERROR_CODE_GET_LOCATION_TIMEOUT = 4;

    private int mErrorCode = ERROR_CODE_NULL;

    private String mUsrID;

    public OptError() {
    }

    /**
     * <错误码> 有参数错误的构建
     *
     * @param code 错误码
     * @param usrID 用户ID
     */
    public OptError(int code, String usrID) {
        this.mErrorCode = code;
        this.mUsrID = usrID;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getUsrID() {
        return mUsrID;
    }

    public void setErrorCode(int code) {
        mErrorCode = code;
    }

    public void setUsrID(String usr) {
        mUsrID = usr;
    }

    @Override
    public String toString() {
        // Example: code 4 with user "u1" gives "error code: 4, usr id: u1"; a null ID prints as
        // "null".
        StringBuilder b = new StringBuilder("error code: ").append(mErrorCode);

        b.append(", usr id: ").append(mUsrID);

        return b.toString();
    }
}
