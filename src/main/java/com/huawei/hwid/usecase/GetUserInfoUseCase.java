/*
 * Fetches user info for an HwAccount, sending a StAuthRequest first when the cookie cache holds no
 * cookie for the user. With a cached cookie, getUserInfo sends UserInfoRequest directly. Otherwise
 * it sends StAuthRequest, and UserInfoCallback sends UserInfoRequest when that succeeds. Results
 * and errors go to the CloudRequestHandler passed to the constructor, not to the use case
 * callback.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.UseCase;
import com.huawei.hwid.cookie.CookieCache;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.network.request.account.StAuthRequest;
import com.huawei.hwid.core.network.request.account.UserInfoRequest;
import com.huawei.hwid.core.utils.log.HwLog;

import common.support.util.format.LogFormatter;

public class GetUserInfoUseCase extends UseCase {
    private Context context;
    /**
     * May be null, in which case getUserInfo only logs and returns without any callback.
     */
    private HwAccount mHwAccount;
    /**
     * Receives the final user info result and every error that is passed on.
     */
    private CloudRequestHandler mHwIDAsyncTaskCallBack;

    /**
     * Handles the StAuthRequest reply: success continues to the user info request, and failure is
     * routed to the caller's handler.
     */
    private class UserInfoCallback implements CloudRequestHandler {
        private UserInfoCallback() {
        }

        public void onFinish(Bundle result) {
            GetUserInfoUseCase.this.requestUserInfo();
        }

        public void onError(ErrorStatus error) {
            // A null error is dropped, so the caller gets no callback at all in that case.
            if (error != null) {
                HwLog.info("GetUserInfoUseCase", "sterror.code ", true);
                // Either of these two codes is reported through LogFormatter.notifyError with code
                // 4099 and the message "token invalid". Any other error is passed on unchanged.
                if (error.getErrorCode() == 70002016 || error.getErrorCode() == 70002015) {
                    LogFormatter.notifyError(4099, "token invalid", GetUserInfoUseCase.this.mHwIDAsyncTaskCallBack);
                } else {
                    GetUserInfoUseCase.this.mHwIDAsyncTaskCallBack.onError(error);
                }
            }
        }
    }

    public static final class RequestValues extends UseCase.RequestValues {
        public static final Parcelable.Creator<RequestValues> CREATOR = new Parcelable.Creator<RequestValues>() {
            public RequestValues fromParcel(Parcel in) {
                return new RequestValues(in);
            }

            @Override
            public RequestValues createFromParcel(Parcel in) {
                return fromParcel(in);
            }

            @Override
            public RequestValues[] newArray(int size) {
                return newTypedArray(size);
            }

            public RequestValues[] newTypedArray(int size) {
                return new RequestValues[size];
            }
        };
        /**
         * The only field, written and read as a single string. If fields are added, writeToParcel
         * and the Parcel constructor must keep the same order.
         */
        private String accountName;

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.accountName);
        }

        protected RequestValues(Parcel in) {
            this.accountName = in.readString();
        }

        public RequestValues(String accountName) {
            this.accountName = accountName;
        }
    }

    public GetUserInfoUseCase(Context context, HwAccount hwAccount, CloudRequestHandler mHwIDAsyncTaskCallBack) {
        this.context = context;
        this.mHwAccount = hwAccount;
        this.mHwIDAsyncTaskCallBack = mHwIDAsyncTaskCallBack;
    }

    private void requestStAuth() {
        String clientID = this.mHwAccount.getClientId();
        String siteID = this.mHwAccount.getSiteId();
        String sdkVersion = this.mHwAccount.getSdkVersion();
        String deviceType = this.mHwAccount.getDeviceType();
        String ps = this.mHwAccount.getPs();
        StAuthRequest task = new StAuthRequest(this.context, clientID, siteID, sdkVersion, deviceType, ps);
        String versionName = this.mHwAccount.getVersionName();
        task.send(this.context, task, versionName, new UserInfoCallback());
    }

    private void requestUserInfo() {
        // accountName comes from the request values held by the base UseCase, so this must run
        // after execution began with this class's RequestValues. The last constructor argument is
        // passed as null.
        UserInfoRequest task = new UserInfoRequest(this.context, this.mHwAccount.getUserId(), ((RequestValues) getRequestValues()).accountName, null);
        task.send(this.context, task, this.mHwAccount.getVersionName(), this.mHwIDAsyncTaskCallBack);
    }

    protected void getUserInfo(RequestValues requestValues) {
        HwLog.info("GetUserInfoUseCase", "GetUserInfoUseCase", true);
        if (this.mHwAccount != null) {
            // A null cookie and an empty cookie both count as missing.
            if (TextUtils.isEmpty(CookieCache.getInstance(this.context).getCookie(this.mHwAccount.getUserId()))) {
                HwLog.info("GetUserInfoUseCase", "memery has no cookie,need stauth", true);
                requestStAuth();
            } else {
                requestUserInfo();
            }
        } else {
            HwLog.info("GetUserInfoUseCase", "mHwAccount is null", true);
        }
    }

    @Override
    protected void executeUseCase(UseCase.RequestValues requestValues) {
        getUserInfo((RequestValues) requestValues);
    }
}
