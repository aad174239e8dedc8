/*
 * Builds and parses the agreement-signing call. The constructor keeps a context and a bundle,
 * buildRequestParams turns the bundle's access token and request into a URL-encoded form body with
 * a fixed service name, and handleJsonData reads the error code and message from the JSON reply.
 * The inherited handleHttpCommand calls these in order: URL, params, POST, parse.
 */
package com.huawei.parentcontrol.parent.tms.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tms.response.BaseResponse;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestTMSSign extends HttpRequestUtil<BaseResponse> {
    private static final String TAG = "HitopRequestTMSSign";

    /**
     * Initial capacity only; the buffer grows past it when the encoded token and request are
     * longer.
     */
    private static final int STRING_BUFFER_LENGTH = 250;

    private Context mContext;

    private Bundle mBundle;

    public HttpRequestTMSSign(Context context, Bundle bundle) {
        this.mContext = context;
        this.mBundle = bundle;
    }

    @Override
    public String buildRequestURL() {
        return UrlConfig.getTmsServerHost() + "/agreementservice/user";
    }

    @Override
    protected String buildRequestParams() {
        // A null context or bundle yields null params, yet handleHttpCommand still posts, because
        // appendVersionCode turns null into the bare version-code suffix.
        if (mContext == null || mBundle == null) {
            return null;
        }
        StringBuffer strBuff = new StringBuffer(STRING_BUFFER_LENGTH);
        strBuff.append("nsp_svc").append("=")
                .append(SecurityHelper.urlEncoderParams("as.user.sign"));
        // A missing bundle entry encodes to null, which StringBuffer appends as the four letters
        // null.
        String accessToken = SecurityHelper.urlEncoderParams(mBundle.getString("extra_access_token"));
        strBuff.append("&").append("access_token").append("=").append(accessToken);
        String request = mBundle.getString("extra_request");
        strBuff.append("&").append("request").append("=").append(SecurityHelper.urlEncoderParams(request));
        mParams = strBuff.toString();
        return mParams;
    }

    @Override
    public BaseResponse handleJsonData(String jsonStr) {
        // Missing keys fall back to 0 and an empty message through optInt and optString; a
        // malformed reply still returns the response with any fields set before parsing failed.
        if (TextUtils.isEmpty(jsonStr)) {
            return new BaseResponse();
        }
        BaseResponse bashResponse = new BaseResponse();
        try {
            JSONObject jsonResponse = new JSONObject(jsonStr);
            bashResponse.setErrorCode(jsonResponse.optInt("errorCode"));
            bashResponse.setErrorMessage(jsonResponse.optString("errorMessage"));
        } catch (JSONException JSONException) {
            Logger.error(TAG, "handleJsonData JSONException");
        }
        return bashResponse;
    }
}
