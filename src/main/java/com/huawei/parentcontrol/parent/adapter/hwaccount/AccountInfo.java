/*
 * Holds a Huawei account's identity, device and token data and moves it between forms. An instance
 * can be built from a CloudAccount bundle, a JSON object, a Parcel or another AccountInfo. It can
 * be written out as a request JSON, a Parcel, or log strings that hide the token. The @Column
 * fields map to the account_info table and the @Expose fields to Gson keys. isValid gates
 * createBasePdu by requiring a user ID, user name and service token, and by rejecting third-party
 * types other than "8".
 */
package com.huawei.parentcontrol.parent.adapter.hwaccount;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;
import com.huawei.parentcontrol.parent.interfaces.IDataMask;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <华为账号信息>
 */
@Table(AccountInfo.TABLE_NAME)
public class AccountInfo implements Parcelable, IDataMask {
    public static final String TABLE_NAME = "account_info";

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    public static final String COLUMN_USERID = "userId";
    public static final String COLUMN_USERNAME = "userName";
    public static final String COLUMN_NICKNAME = "nickName";
    public static final String COLUMN_ICONURL = "iconUrl";

    private static final String TAG = "AccountInfo";
    /**
     * Sizes the deviceId suffix shown by toString; the suffix taken there is one character longer
     * than this value.
     */
    private static final int DEVICE_NAME_LEN_MAX = 4;

    @Expose
    @SerializedName("userId")
    @Column(COLUMN_USERID)
    private String mUserId;

    /**
     * Serialized by Gson but not stored in the table; toString prints only whether it is set.
     */
    @Expose
    @SerializedName("serviceToken")
    private String mServiceToken;

    @Expose
    @SerializedName("userName")
    @Column(COLUMN_USERNAME)
    private String mUserName;

    @Expose
    @SerializedName("deviceId")
    private String mDeviceId;

    @Expose
    @SerializedName("deviceType")
    private String mDeviceType;

    @Column(COLUMN_NICKNAME)
    private String mNickName;

    @Column(COLUMN_ICONURL)
    private String mIconUrl;

    /**
     * Filled only from a CloudAccount or by copying; it is not parcelled or serialized, so a
     * Parcel round trip loses it.
     */
    private String mAccountType;

    /**
     * The icon travels only through the Parcel; the copy constructor does not copy it.
     */
    private Bitmap mIcon;

    public AccountInfo() {
    }

    /**
     * 获取用户信息
     *
     * @param info 用户信息
     */
    public AccountInfo(AccountInfo info) {
        // A null source, or one with a null user ID, leaves every field null.
        copyAccountInfo(info);
    }

    /**
     * 获取用户信息
     *
     * @param object 用户信息
     */
    public AccountInfo(JSONObject object) {
        if (object == null) {
            Logger.warn(TAG, "AccountInfo ->> get invalid account.");
            return;
        }

        try {
            // getString throws when a key is missing: a missing userId leaves both fields null,
            // while a missing userName still keeps the userId already read.
            mUserId = object.getString("userId");
            mUserName = object.getString("userName");
        } catch (JSONException e) {
            Logger.error(TAG, "AccountInfo ->> get JSONException");
        }
    }

    protected AccountInfo(Parcel in) {
        if (in == null) {
            Logger.error(TAG, "AccountInfo param is null");
            return;
        }
        // The read order must match writeToParcel exactly: seven strings, then the bitmap.
        mUserId = in.readString();
        mServiceToken = in.readString();
        mUserName = in.readString();
        mDeviceId = in.readString();
        mDeviceType = in.readString();
        mNickName = in.readString();
        mIconUrl = in.readString();
        mIcon = in.readParcelable(Bitmap.class.getClassLoader());
    }

    private void copyAccountInfo(AccountInfo info) {
        // A null user ID makes the whole copy skip, even when the other fields are set.
        if (info == null || info.getUserId() == null) {
            Logger.warn(TAG, "copyAccountInfo ->> get invalid account.");
            return;
        }

        mUserId = info.getUserId();
        mServiceToken = info.getServiceToken();
        mUserName = info.getUserName();
        mDeviceId = info.getDeviceId();
        mDeviceType = info.getDeviceType();
        mNickName = info.getNickName();
        mIconUrl = info.getIconUrl();
        mAccountType = info.getAccountType();
    }

    /**
     * Returns null for an invalid account; on a JSONException it returns the fields put so far.
     */
    public JSONObject createBasePdu() {
        if (!isValid()) {
            return null;
        }

        JSONObject content = new JSONObject();
        try {
            content.put("userId", mUserId);
            // On Android, put with a null value removes the key, so a null device type or device
            // ID is left out of the object.
            content.put("deviceType", mDeviceType);
            content.put("userName", mUserName);
            content.put("deviceId", mDeviceId);
            content.put("serviceToken", mServiceToken);
            // This entry uses the package name as both key and value.
            content.put("com.huawei.parentcontrol.parent", "com.huawei.parentcontrol.parent");
        } catch (JSONException e) {
            Logger.error(TAG, "createBaseContent ->> get json exception");
        }
        return content;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public Bitmap getIconBitMap() {
        return mIcon;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getServiceToken() {
        return mServiceToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * <判断账号信息合法性> 判断账号信息合法性
     *
     * @return 是否合法,true合法,false非法
     */
    public boolean isValid() {
        // 无密码的第三方账号不合法
        boolean isNoPassWord = "8".equals(mAccountType);
        // Type "8" is exempt: a third-party account of type "8" leaves the flag false, while any
        // other third-party type sets it and fails isTokenValid below.
        boolean isCloudThirdAccount = CloudAccountManager.isThirdAccount(mAccountType);
        boolean isNoPasswordThirdAccount = false;
        if (isCloudThirdAccount && !isNoPassWord) {
            isNoPasswordThirdAccount = true;
        }
        if (isNoPasswordThirdAccount) {
            Logger.warn(TAG,
                    new StringBuilder("it is a third account:").append(mAccountType)
                            .append(", third account has no password, not valid. go to hwid")
                            .append(" center to bind account")
                            .toString());
        }
        // Example: with user ID, user name and token set and a non-third-party type, the result is
        // true; the same data with a null token gives false.
        boolean isUserInfoValid = mUserId != null && mUserName != null;
        boolean isTokenValid = mServiceToken != null && !isNoPasswordThirdAccount;
        return isUserInfoValid && isTokenValid;
    }

    public void setDeviceId(String id) {
        mDeviceId = id;
    }

    public void setDeviceType(String type) {
        mDeviceType = type;
    }

    public void setIconBitMap(Bitmap icon) {
        mIcon = icon;
    }

    public void setIconUrl(String url) {
        mIconUrl = url;
    }

    public void setNickName(String nick) {
        mNickName = nick;
    }

    public void setServiceToken(String token) {
        mServiceToken = token;
    }

    public void setUserId(String id) {
        mUserId = id;
    }

    public void setUserName(String name) {
        mUserName = name;
    }

    @Override
    public String toDataMaskString() {
        StringBuilder builder = new StringBuilder("userId: ").append(mUserId);
        // The user name is passed through StringUtils.handleUserAccount here, as in toString.
        builder.append(",userName: ").append(StringUtils.handleUserAccount(mUserName));
        return builder.toString();
    }

    @Override
    public String toString() {
        String deviceIdSuffix = null;
        // Example: deviceId "ABCDEFGH" (length 8) gives substring(8 - 4 - 1 = 3) = "DEFGH", five
        // characters; IDs of four or fewer characters print as null.
        if (mDeviceId != null && mDeviceId.length() > DEVICE_NAME_LEN_MAX) {
            deviceIdSuffix = mDeviceId.substring(mDeviceId.length() - DEVICE_NAME_LEN_MAX - 1);
        }

        StringBuilder builder = new StringBuilder("Userid: ").append(mUserId);
        builder.append("UserName: ").append(StringUtils.handleUserAccount(mUserName));
        builder.append(" ,DeviceId: ").append(deviceIdSuffix);
        builder.append(" ,DeviceType: ").append(mDeviceType);
        // toString shows only whether a service token is set, and passes the user name through
        // handleUserAccount.
        builder.append(" ,ServiceToken: ").append(mServiceToken == null ? "null" : "***");
        builder.append(" ,NickName:").append(mNickName);
        builder.append(" ,AccountType:").append(mAccountType);

        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * <写入字段> 写入字段
     *
     * @param dest 目标
     * @param flags 标识符
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null dest writes nothing.
        if (dest == null) {
            Logger.warn(TAG, "writeToParcel ->> get invalid dest.");
            return;
        }

        dest.writeString(mUserId);
        dest.writeString(mServiceToken);
        dest.writeString(mUserName);
        dest.writeString(mDeviceId);
        dest.writeString(mDeviceType);
        dest.writeString(mNickName);
        dest.writeString(mIconUrl);
        // The bitmap is written last with flags 0, matching the readParcelable call at the end of
        // the Parcel constructor.
        dest.writeParcelable(mIcon, 0);
    }

    /**
     * 获取云账号信息
     *
     * @param account 华为云账号
     */
    public AccountInfo(CloudAccount account) {
        if (account == null || account.getAccountInfo() == null) {
            Logger.warn(TAG, "AccountInfo ->> get invalid CloudAccount.");
            return;
        }
        Bundle bundle = account.getAccountInfo();
        if (bundle == null) {
            Logger.error(TAG, "AccountInfo -> bundle is null");
            return;
        }
        // The bundle's "accountName" entry becomes the user name.
        mUserId = bundle.getString("userId");
        mUserName = bundle.getString("accountName");
        mDeviceId = bundle.getString("deviceId");
        mDeviceType = bundle.getString("deviceType");
        mAccountType = bundle.getString("accountType");

        // The token comes from the CloudAccount itself, not from the bundle.
        mServiceToken = account.getAuthToken();
    }
}
