package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.interfaces.IDataMask;

/**
 * Base class for the cloud reply PDUs, holding a Gson-mapped int result code and trace ID. The
 * trace ID has no setter, so only deserialization fills it.
 */
public class BaseResponsePdu implements IDataMask {
    /**
     * 状态码
     */
    @SerializedName("resultCode")
    @Expose
    private int mResultCode;

    /**
     * Cloud return trace ID.
     */
    @SerializedName("traceId")
    @Expose
    private String mTraceId;

    public int getResultCode() {
        return mResultCode;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    /**
     * 脱敏方法
     *
     * @return 脱敏之后的字符串
     */
    @Override
    public String toDataMaskString() {
        // The masked view adds traceId after resultCode, while toString prints resultCode alone.
        // For example, code 0 with trace t1 gives resultCode: 0,traceId: t1.
        StringBuilder sbData = new StringBuilder();
        sbData.append("resultCode: ").append(mResultCode)
                .append(",traceId: ").append(mTraceId);
        return sbData.toString();
    }

    @Override
    public String toString() {
        StringBuilder sbData = new StringBuilder("resultCode: ").append(mResultCode);
        return sbData.toString();
    }
}
