/*
 * Builds the login and registration request for a device. On top of the BaseRequestPdu account
 * data it carries a push token, the device name and model, the system and app versions, a nickname
 * and a portrait URL, all Gson-mapped. initData fills every one of these except the device token,
 * which comes only from setDeviceToken. The nickname and the portrait have no getter or setter.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

/**
 * 终端设备登录注册请求Pdu
 *
 */
public class RegisterRequestPdu extends BaseRequestPdu {

    private static final String TAG = "RegisterRequestPdu";

    /**
     * 推送服务获取到的token
     */
    @Expose
    @SerializedName("deviceToken")
    private String mDeviceToken;

    /**
     * 设备名
     */
    @Expose
    @SerializedName("deviceName")
    private String mDeviceName;

    /**
     * 设备型号
     */
    @Expose
    @SerializedName("deviceModel")
    private String mDeviceModel;

    /**
     * 当前设备EMUI
     */
    @Expose
    @SerializedName("emuiVersion")
    private String mEmuiVersion;

    /**
     * APP版本
     */
    @Expose
    @SerializedName("appVersion")
    private String mAppVersion;

    /**
     * 昵称
     */
    @Expose
    @SerializedName("nickName")
    private String mNickName;

    /**
     * 头像URL
     */
    @Expose
    @SerializedName("portrait")
    private String mPortrait;

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    public String getEmuiVersion() {
        return mEmuiVersion;
    }

    /**
     * 初始化accountInfo数据
     *
     * @param accountInfo accountInfo
     */
    @Override
    public void initData(AccountInfo accountInfo) {
        // Unlike the base version, a null account returns here before super.initData runs. The
        // appId, the header versions, the scene and every device field stay unset, and only an
        // error is logged.
        if (accountInfo == null) {
            Logger.error(TAG, "initData accountInfo is null!");
            return;
        }
        super.initData(accountInfo);

        // Build.MODEL supplies both mDeviceName and mDeviceModel, so after initData the two fields
        // hold the same text.
        String deviceModel = Build.MODEL;
        setDeviceName(deviceModel);
        // super.initData has already put these two version values into the header. Setting them
        // again here also sends them as this PDU's own top-level JSON fields.
        setEmuiVersion(CommonUtils.getEmuiVersion());
        setAppVersion(CommonUtils.getVersionName(GlobalContext.getContext()));
        // The scene is written into the shared Header, and base initData never overwrites it.
        setScene("regist");
        // The nickname and the portrait have no setters, so within this class only this step fills
        // them, and both come from the same account object.
        mNickName = accountInfo.getNickName();
        mPortrait = accountInfo.getIconUrl();
        mDeviceModel = deviceModel;
    }

    public void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.mDeviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public void setDeviceToken(String deviceToken) {
        this.mDeviceToken = deviceToken;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.mEmuiVersion = emuiVersion;
    }

    @Override
    public String toString() {
        StringBuilder sbData = new StringBuilder("deviceToken: ").append(mDeviceToken)
                .append(",deviceName: ").append(mDeviceName)
                .append(",deviceModel: ").append(mDeviceModel)
                .append(",EmuiVersion: ").append(mEmuiVersion)
                .append(",appVersion: ").append(mAppVersion)
                .append(",nickName: ").append(mNickName)
                .append(",portrait: ").append(mPortrait);
        return sbData.toString();
    }
}
