/*
 * Requests a student's userId from an encrypted QR code string, which is sent under the Gson key
 * qrCode on top of the BaseRequestPdu fields. toString prints that encrypted string and nothing
 * that is inherited.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 获取学生userId请求对象
 *
 */
public class GetStdudentUsrIdPdu extends BaseRequestPdu {

    /**
     * 加密后的二维码信息
     */
    @Expose
    @SerializedName("qrCode")
    private String mEncryptedQrCode;

    public String getEncryptedQrCode() {
        return mEncryptedQrCode;
    }

    public void setEncryptedQrCode(String qrCode) {
        this.mEncryptedQrCode = qrCode;
    }

    @Override
    public String toString() {
        StringBuilder sbData = new StringBuilder("qrCode: ").append(mEncryptedQrCode);
        return sbData.toString();
    }
}
