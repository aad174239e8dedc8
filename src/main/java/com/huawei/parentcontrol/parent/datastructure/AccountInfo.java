/*
 * Holds one account's identity, device and display data, and turns it into the base JSON body of a
 * request. The four constructors fill different subsets of fields. The CloudAccount constructor
 * reads the account bundle and the auth token, and the copy constructor takes every field. The
 * JSON and three-argument constructors set only ids and names, so they never carry a service
 * token. createBasePDU produces output only once isValid holds, and toString masks the token and
 * shortens the device id for logging.
 */
package com.huawei.parentcontrol.parent.datastructure;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {

    private String mUserId;

    private String mUserName;

    private String mDeviceId;

    private String mDeviceType;

    private String mServiceToken;

    private String mIconURL;

    private String mAddress;

    private String mNickName;

    private String mSimpleAddress;

    /**
     * Stays null until setIconBitMap or the copy constructor assigns one.
     */
    private Bitmap mIcon = null;

    /**
     * Reads userId, accountName, deviceId and deviceType from the account bundle and the token
     * from getAuthToken. A null account or bundle leaves every field null, which isValid later
     * reports as false.
     */
    public AccountInfo(CloudAccount account) {
        if ((null != account) && (null != account.getAccountInfo())) {
            Bundle accountBundle = account.getAccountInfo();
            mUserId = accountBundle.getString("userId");
            mUserName = accountBundle.getString("accountName");

            mDeviceId = accountBundle.getString("deviceId");
            mDeviceType = accountBundle.getString("deviceType");
            mServiceToken = account.getAuthToken();
        } else {
            Logger.w(TAG, "AccountInfo ->> get invalid CloudAccount.");
        }
    }

    /**
     * A source without a user id is treated as invalid and nothing is copied. Otherwise every
     * field is assigned, and the icon Bitmap reference is shared with the source, not duplicated.
     */
    public AccountInfo(AccountInfo account) {
        if ((null != account) && (null != account.getUserId())) {
            mNickName = account.getNickName();
            mUserId = account.getUserId();
            mServiceToken = account.getServiceToken();
            mUserName = account.getUserName();
            mDeviceId = account.getDeviceId();
            mDeviceType = account.getDeviceType();
            mIconURL = account.getIconURL();
            mIcon = account.getIconBitMap();
            mAddress = account.getAddress();
            mSimpleAddress = account.getSimpleAddress();

        } else {
            Logger.w(TAG, "AccountInfo ->> get invalid account.");
        }
    }

    /**
     * Both reads sit in one try block, so if "userId" is missing, getString throws before
     * "userName" is read and both stay null. Only a missing "userName" leaves the user id set.
     */
    public AccountInfo(JSONObject account) {
        if (null == account) {
            Logger.w(TAG, "AccountInfo ->> get invalid account.");
            return;
        }

        try {
            mUserId = account.getString("userId");
            mUserName = account.getString("userName");
        } catch (JSONException e) {
            Logger.e(TAG, "AccountInfo ->> get JSONException: " + e.toString());
        }

    }

    public AccountInfo(String userID, String nickName, String userName) {
        mUserId = userID;
        mNickName = nickName;
        mUserName = userName;
    }

    public void setIconBitMap(Bitmap icon) {
        mIcon = icon;
    }

    public Bitmap getIconBitMap() {
        return mIcon;
    }

    /**
     * Returns null while the account is invalid. JSONObject.put with a null value removes the key,
     * so a missing device id or type is simply absent from the result. A non-null result always
     * has appId set to the fixed package name.
     */
    public JSONObject createBasePDU() {
        if (!isValid()) {
            return null;
        }

        JSONObject content = new JSONObject();
        try {

            content.put("userId", mUserId);
            content.put("deviceType", mDeviceType);
            content.put("userName", mUserName);
            content.put("deviceId", mDeviceId);
            content.put("serviceToken", mServiceToken);
            content.put("appId", "com.huawei.parentcontrol.parent");
        } catch (JSONException e) {
            Logger.e(TAG, "createBaseContent ->> get exception: " + e.toString());
        }

        return content;
    }

    /**
     * Device fields are not checked, so an account without deviceId or deviceType still counts as
     * valid.
     */
    public boolean isValid() {
        if ((null != mUserId) && (null != mUserName) && (null != mServiceToken)) {
            return true;
        }

        return false;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getServiceToken() {
        return mServiceToken;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setNickName(String nick) {
        mNickName = nick;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setIconURL(String url) {
        mIconURL = url;
    }

    public String getIconURL() {
        return mIconURL;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getSimpleAddress() {
        return mSimpleAddress;
    }

    public void setSimpleAddress(String simpleAddress) {
        this.mSimpleAddress = simpleAddress;
    }

    @Override
    public String toString() {
        // Keeps the last five characters: for a ten-character id, this is substring(10 - 4 - 1) =
        // substring(5). Ids of four characters or fewer, or a null id, print as null.
        String deviceId = null;
        if (mDeviceId != null && mDeviceId.length() > 4) {
            deviceId =
                    mDeviceId.substring(mDeviceId.length() - 4 - 1);
        }
        StringBuilder info = new StringBuilder();
        // The service token is printed only as "***" or "null", and the user name goes through
        // StringUtils.handleUserAccount instead of being appended raw.
        info.append("UserId: ").append(mUserId).append(" ,DeviceId: ").append(deviceId)
                .append(" ,DeviceType: ").append(mDeviceType).append(" ,ServiceToken: ")
                .append(mServiceToken == null ? "null" : "***").append(" ,NickName: ").append(mNickName)
                .append(" , usrName: ").append(StringUtils.handleUserAccount(mUserName)).append(", ursIconUrl: ")
                .append(mIconURL).append(", icon: ").append(mIcon);
        return info.toString();

    }

    private static final String TAG = "AccountInfo";
}
