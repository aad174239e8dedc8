/*
 * Pairs an integer error code with the user id it concerns; both can be set freely. toString
 * renders them as one line for logs.
 */
package com.huawei.parentcontrol.parent.location;

public class OptError {
    /**
     * 错误码
     */
    private int mErrorCode;

    /**
     * 用户标识
     */
    private String mUsrID;

    /**
     * The no-argument form starts with code 0 and no user id.
     */
    public OptError() {
        this.mErrorCode = 0;
        this.mUsrID = null;
    }

    /**
     * Neither value is checked, so a null id and any code are kept.
     */
    public OptError(int code, String usrID) {
        mErrorCode = code;
        mUsrID = usrID;
    }

    /**
     * <br>功能简述: 获取错误码 <br>功能详细描述: <br>注意:
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * <br>功能简述: 设置错误码 <br>功能详细描述: <br>注意:
     */
    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * <br>功能简述: 获取用户标识 <br>功能详细描述: <br>注意:
     */
    public String getUsrID() {
        return mUsrID;
    }

    /**
     * <br>功能简述: 设置用户标识 <br>功能详细描述: <br>注意:
     */
    public void setUsrID(String usrID) {
        mUsrID = usrID;
    }

    @Override
    public String toString() {
        return "error code: " + mErrorCode + ", usr id: " + mUsrID;
    }

}
