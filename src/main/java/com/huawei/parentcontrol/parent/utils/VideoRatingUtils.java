/*
 * Fetches video rating data in the background. getVideoRatingArray submits a pool task that builds
 * a form-encoded parameter string, encodes it as UTF-8, opens an HTTPS POST connection with
 * SecureSSLSocketFactory and its strict hostname verifier, writes the body, reads the whole reply
 * as text and hands its videoRatings JSON array to the listener. The static helpers keep no state
 * and are called in a fixed order: parameters, request bytes, connection, request settings, then
 * connect, write and read. Setup failures come back as an empty string and exchange failures as
 * null; the task reports both through listener.onError.
 */
package com.huawei.parentcontrol.parent.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.interfaces.IVideoRatingStrInterface;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoRatingUtils {
    private static final String TAG = "VideoRatingUtils";
    private static final String PACKAGE_HW_VIDEO = "com.huawei.himovie";
    private static final String HTTP_POST = "POST";
    /**
     * Both timeouts are in milliseconds, so each is 10 seconds.
     */
    private static final int CONNECTED_TIME_OUT = 10000;
    private static final int READ_TIME_OUT = 10000;
    /**
     * The value BufferedReader.read returns at the end of the stream.
     */
    private static final int EOF = -1;
    private static final String ENCODE_TYPE = "UTF-8";
    private static final String DEVICE_ID = "000000000000000";
    private static final String DEVICE_ID_TYPE = "0";
    private static final String VIDEO_RATINGS = "videoRatings";
    private static final String EMPTY_STRING = "";

    /**
     * Returns null only when UTF-8 is not supported, which doPostRequest treats as a failure; an
     * empty params string gives an empty, non-null array.
     */
    private static byte[] createRequestData(String  params) {
        byte[] postData = null;
        try {
            postData = params.getBytes(ENCODE_TYPE);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "UnsupportedEncodingException");
        }
        if (postData == null) {
            Logger.error(TAG, "Get null post data!");
        }
        return postData;
    }

    /**
     * Order matters: connect, write the full body, then getInputStream, which completes the
     * request and waits for the reply. An HTTP error status makes getInputStream throw
     * IOException, so the result is null and the response code is never logged.
     */
    private static String parseResponse(HttpsURLConnection urlConnection, byte[] postData) {
        // 16 is only the starting capacity; the buffer grows as characters are appended.
        StringBuffer result = new StringBuffer(16);
        InputStream inputResponseStream = null;
        OutputStream outputRequestStream = null;
        BufferedReader reader = null;
        try {
            urlConnection.connect();
            outputRequestStream = urlConnection.getOutputStream();
            outputRequestStream.write(postData);

            inputResponseStream = urlConnection.getInputStream();
            Logger.info(TAG, "post response code is :" + urlConnection.getResponseCode());
            reader = new BufferedReader(new InputStreamReader(inputResponseStream, ENCODE_TYPE));
            int ch;
            // Reads one character at a time until EOF, so the whole reply is collected as text.
            while ((ch = reader.read()) != EOF) {
                result.append((char) ch);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG,  "un supported encoding exception");
            return null;
        } catch (IOException e) {
            Logger.error(TAG, "parseResponse get IOException error");
            return null;
        } finally {
            // The finally block runs on success and after both early returns, so the streams and
            // the connection are handed to CloseUtils on every path.
            CloseUtils.close(inputResponseStream);
            CloseUtils.close(outputRequestStream);
            CloseUtils.close(reader);
            CloseUtils.close(urlConnection);
        }
        return result.toString();
    }

    /**
     * Returns an empty string when no account is logged in, which makes getParams return an empty
     * string as well.
     */
    private static String getDeviceType() {
        AccountLoginClient accountLoginClient = AccountLoginClient.getInstance();
        if (accountLoginClient.getAccountInfo() == null) {
            Logger.error(TAG, "getDeviceType client is not login status");
            return EMPTY_STRING;
        }
        return accountLoginClient.getAccountInfo().getDeviceType();
    }

    private static String getTerminalType() {
        return Build.MODEL;
    }

    private static String getI18N() {
        // Example: an English locale for the United States gives en_US; a locale without a country
        // gives en_.
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    private static String getTime() {
        // Milliseconds since the epoch as a decimal string, sent as ts.
        return String.valueOf(new Date().getTime());
    }

    /**
     * Returns an empty string when the device type, locale or model is empty; createRequestData
     * turns that into an empty byte array, so the POST still goes out with no body.
     */
    private static String getParams() {
        if (TextUtils.isEmpty(getDeviceType()) ||
                TextUtils.isEmpty(getI18N()) || TextUtils.isEmpty(getTerminalType())) {
            Logger.error(TAG, "getParams is null");
            return EMPTY_STRING;
        }

        StringBuilder builder = new StringBuilder();
        // The result looks like
        // deviceType=<type>&deviceIdType=0&deviceId=<id>&i18n=en_US&terminalType=<model>&packageName=com.huawei.himovie&ts=<millis>,
        // and getDeviceType, getI18N and getTerminalType are called again here.
        builder.append("deviceType=").append(getDeviceType())
                .append("&deviceIdType=").append(DEVICE_ID_TYPE)
                .append("&deviceId=").append(DEVICE_ID)
                .append("&i18n=").append(getI18N())
                .append("&terminalType=").append(getTerminalType())
                .append("&packageName=").append(PACKAGE_HW_VIDEO)
                .append("&ts=").append(getTime());
        return builder.toString();
    }

    /**
     * Returns true when the connection is ready; false means the POST method could not be set and
     * the connection must not be used.
     */
    private static boolean setUrlConnectionParams(byte[] postData, HttpsURLConnection conn) {
        try {
            conn.setRequestMethod(HTTP_POST);
        } catch (ProtocolException e) {
            Logger.error(TAG, "setRequestMethod failed protocol exception");
            return false;
        }

        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setConnectTimeout(CONNECTED_TIME_OUT);
        conn.setReadTimeout(READ_TIME_OUT);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The length is the number of UTF-8 bytes in postData, not the number of characters in the
        // parameter string.
        conn.setRequestProperty("Content-Length", String.valueOf(postData.length));
        return true;
    }

    /**
     * Returns null when the URL does not open an HttpsURLConnection, when openConnection throws,
     * or when there is no app context.
     */
    private static HttpsURLConnection getHttpsUrlConnection(URL url) {
        HttpsURLConnection conn = null;
        SecureSSLSocketFactory sf = null;
        try {
            URLConnection urlConnection = url.openConnection();
            conn = urlConnection instanceof HttpsURLConnection ? (HttpsURLConnection) urlConnection : null;
            Context context = GlobalContext.getContext();
            if (context == null) {
                Logger.warn(TAG, "getHttpsUrlConnection: null app context");
                return null;
            }
            sf = SecureSSLSocketFactory.getInstance(context);

            if (sf == null || conn == null) {
                Logger.error(TAG, "getHttpsUrlConnection --> sf or urlConnection is null");
                return conn;
            }

            // The factory and hostname verifier are set before anything connects, which is the
            // only time they take effect.
            conn.setSSLSocketFactory(sf);
            conn.setHostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "NoSuchAlgorithmException");
        } catch (KeyManagementException e) {
            Logger.error(TAG, "KeyManagementException");
        } catch (IOException e) {
            Logger.error(TAG, "openConnection failed io exception");
        } catch (CertificateException e) {
            Logger.error(TAG, "openConnection failed CertificateException");
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "openConnection failed IllegalAccessException");
        } catch (KeyStoreException e) {
            Logger.error(TAG, "openConnection failed KeyStoreException");
        }
        return conn;
    }

    /**
     * Returns a configured connection that is not yet connected, or null when the URL is
     * malformed, no HTTPS connection is available, or POST cannot be set.
     */
    private static HttpsURLConnection createHttpsUrlConnection(String url, byte[] postData) {
        URL hwUploadUrl;
        try {
            hwUploadUrl = new URL(url);
        } catch (MalformedURLException e) {
            Logger.error(TAG, "doPostRequest ->> get MalformedURLException");
            return null;
        }

        HttpsURLConnection urlConnection = getHttpsUrlConnection(hwUploadUrl);
        if (urlConnection == null) {
            Logger.warn(TAG, "createHttpsUrlConnection urlConnection is null");
            return null;
        }

        // A connection whose method could not be set to POST is dropped here, so parseResponse
        // never sees it.
        if (!setUrlConnectionParams(postData, urlConnection)) {
            Logger.warn(TAG, "setUrlConnectionParams is false");
            return null;
        }
        return urlConnection;
    }

    /**
     * Returns an empty string when the body or the connection cannot be built and null when the
     * exchange fails; getVideoRatingArray checks both with TextUtils.isEmpty.
     */
    private static String doPostRequest(String url, String params) {
        byte[] postData = createRequestData(params);
        if (postData == null) {
            Logger.warn(TAG, "doPostRequest data is null");
            return EMPTY_STRING;
        }

        HttpsURLConnection urlConnection = createHttpsUrlConnection(url, postData);
        if (urlConnection == null) {
            Logger.warn(TAG, "doPostRequest urlConnection is null");
            return EMPTY_STRING;
        }
        return parseResponse(urlConnection, postData);
    }

    private static String queryVideoRatingInfos() {
        String params = getParams();
        String url = UrlConfig.getVideoRatingUrl();
        return doPostRequest(url, params);
    }

    /**
     * Returns at once; the request and the JSON parsing run on MyThreadPool, so listener is called
     * on a pool thread, not on the caller's.
     */
    public static void getVideoRatingArray(IVideoRatingStrInterface listener) {
        MyThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String response = queryVideoRatingInfos();
                // Covers both the empty string from failed setup and the null from a failed
                // exchange.
                if (TextUtils.isEmpty(response)) {
                    Logger.warn(TAG, "getVideoRatingArray response is null");
                    listener.onError();
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // getJSONArray throws JSONException when videoRatings is missing or is not an
                    // array, and that also ends in onError.
                    JSONArray jsonArray = jsonObj.getJSONArray(VIDEO_RATINGS);
                    listener.onFinish(jsonArray);
                } catch (JSONException e) {
                    Logger.error(TAG, "getVideoRatingArray JSONException");
                    listener.onError();
                }
                Logger.debug(TAG, "getVideoRatingArray end");
            }
        });
    }
}
