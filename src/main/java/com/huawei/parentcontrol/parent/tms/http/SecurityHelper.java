/*
 * URL-encodes form values as UTF-8 for building request bodies; the private constructor keeps the
 * class static-only.
 */
package com.huawei.parentcontrol.parent.tms.http;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SecurityHelper {
    private static final String TAG = "SecurityHelper";

    private SecurityHelper() {
    }

    /**
     * URL-encodes a request parameter as UTF-8
     *
     * @param strEncode strEncode
     * @return encode destValue
     */
    public static String urlEncoderParams(String strEncode) {
        // Null in gives null out, and an encoding failure also returns null after logging;
        // URLEncoder turns spaces into plus signs.
        if (strEncode == null) {
            return null;
        }
        String destValue = null;
        try {
            destValue = URLEncoder.encode(strEncode, "UTF-8");
        } catch (UnsupportedEncodingException Exception) {
            Logger.error(TAG, "urlEncoderParams UnsupportedEncodingException");
        }
        return destValue;
    }
}
