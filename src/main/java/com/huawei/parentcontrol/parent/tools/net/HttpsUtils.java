package com.huawei.parentcontrol.parent.tools.net;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.datastructure.Header;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts a JSON body to a server and returns the body of its answer.
 */
public final class HttpsUtils {
    private static final String TAG = "HttpsUtils";

    private static final int TIMEOUT_MS = 15000;

    private HttpsUtils() {
    }

    /**
     * Sends json with the header's fields as HTTP headers. Returns the answer's body for a 200
     * answer, and null on any failure.
     */
    public static String doPostRequest(String url, String json, Header header) {
        if (TextUtils.isEmpty(url) || json == null) {
            Logger.warn(TAG, "doPostRequest -> empty url or body");
            return null;
        }
        HttpURLConnection connection = null;
        OutputStream output = null;
        InputStream input = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                Context context = GlobalContext.getContext();
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                httpsConnection.setSSLSocketFactory(SecureSSLSocketFactory.getInstance(context));
                httpsConnection.setHostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            addHeader(connection, Header.HEADER_APP_VERSION, header == null ? null : header.getAppVersion());
            addHeader(connection, Header.HEADER_EMUI_VERSION, header == null ? null : header.getEmuiVersion());
            addHeader(connection, Header.HEADER_SCENE, header == null ? null : header.getScene());
            addHeader(connection, Header.HEADER_TRACE_ID, header == null ? null : header.getTraceId());
            connection.setFixedLengthStreamingMode(body.length);
            output = connection.getOutputStream();
            output.write(body);
            output.flush();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.warn(TAG, "doPostRequest -> response code " + code);
                return null;
            }
            input = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                answer.write(buffer, 0, read);
            }
            return new String(answer.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | GeneralSecurityException | IllegalAccessException | IllegalArgumentException e) {
            Logger.error(TAG, "doPostRequest -> " + e.getClass().getSimpleName());
            return null;
        } finally {
            CloseUtils.close(output);
            CloseUtils.close(input);
            CloseUtils.close(connection);
        }
    }

    private static void addHeader(HttpURLConnection connection, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            connection.setRequestProperty(name, value);
        }
    }
}
