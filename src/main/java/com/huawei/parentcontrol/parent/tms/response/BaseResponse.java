/*
 * Holds a code and a message set by whoever parses the answer; isSuccess looks only at the code,
 * and toString prints both for logging.
 */
package com.huawei.parentcontrol.parent.tms.response;

/**
 * 协议服务应答: 错误码0为成功; 未收到应答时保持初始值-1, 即失败
 */
public class BaseResponse {
    private static final int SUCCESS_CODE = 0;

    private static final int UNSET_CODE = -1;

    /**
     * e.g. a response never given setErrorCode reports -1, so isSuccess is false.
     */
    private int mErrorCode = UNSET_CODE;

    private String mErrorMessage;

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return mErrorCode == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        return "BaseResponse{errorCode=" + mErrorCode + ", errorMessage=" + mErrorMessage + "}";
    }
}
