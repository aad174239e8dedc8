/*
 * Builds a URL from an HttpReq, sends the request through HttpURLConnection and returns the
 * response body as text. The constructor stores the request and creates an HttpContext, whose
 * fixed timeouts run() applies. run() first calls getURL(), which assembles the address from the
 * request's protocol, host, port, path, name-sorted query string and fragment. It then opens the
 * connection, sets headers, timeouts and method, and reads the whole body as UTF-8 only when the
 * status is 200; every failure yields null. parseAppIcon works on its own, pulling the logo string
 * out of a JSON text shaped as an app object holding a logo field.
 */
package com.huawei.parentcontrol.parent.data.appkindinfo.http;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    private static final String TAG = "HttpClient";

    private static final String RESP_JSON_DATA = "app";

    private static final String RESP_LOGO_DATA = "logo";

    private static final int EOF = -1;

    private HttpReq mReq;

    private HttpContext mHttpContext;

    public HttpClient(HttpReq request) {
        mReq = request;
        mHttpContext = new HttpContext();
    }

    /**
     * get http url
     *
     * @return url
     */
    private URL getURL() {
        StringBuilder sb = new StringBuilder();
        sb.append(mReq.getProtocol()).append("://").append(mReq.getHost());
        if (!StringUtils.isEmptyString(mReq.getPort())) {
            sb.append(":").append(mReq.getPort());
        }
        sb.append(mReq.getFile());
        String queries = mReq.getQueries();
        if (!StringUtils.isEmptyString(queries)) {
            sb.append("?").append(queries);
        }
        if (!StringUtils.isEmptyString(mReq.getRef())) {
            sb.append("#").append(mReq.getRef());
        }

        URL url;
        try {
            url = new URL(sb.toString());

        } catch (MalformedURLException e) {
            // A malformed address is logged and turned into null, which run() treats as failure by
            // returning null without connecting.
            Logger.error(TAG, "find MalformedURLException");
            url = null;
        }
        return url;
    }

    /**
     * get http icon
     *
     * @param json json
     * @return url
     */
    public String parseAppIcon(String json) {
        // Returns an empty string for empty input, and also when the text is not JSON or lacks the
        // app object or its logo string, because the JSONException leaves logo at its initial
        // value.
        String logo = "";
        if (TextUtils.isEmpty(json)) {
            Logger.error(TAG, "json == null");
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject appJosn = jsonObject.getJSONObject(RESP_JSON_DATA);
            logo = appJosn.getString(RESP_LOGO_DATA);
        } catch (JSONException e) {
            Logger.error(TAG, "parseAppIcon JSONException");
        }
        return logo;
    }

    /**
     * Executes the request and returns the response body, or null on failure.
     *
     * @return response body
     */
    public String run() {
        String ret = null;
        URL url = null;
        HttpURLConnection urlConnection = null;
        InputStream inputstream = null;
        BufferedReader reader = null;
        url = getURL();
        if (url == null) {
            return ret;
        }
        try {
            // Headers come back sorted by name; headers, timeouts and method must all be set
            // before connect().
            urlConnection = (HttpURLConnection) url.openConnection();
            for (HttpReq.NameValuePair header : mReq.getHeaderList()) {
                urlConnection.setRequestProperty(header.getName(), header.getValue());
            }
            urlConnection.setConnectTimeout(mHttpContext.getTimeoutOfConnection());
            urlConnection.setReadTimeout(mHttpContext.getReadTimeout());
            urlConnection.setRequestMethod(mReq.getMethod());
            urlConnection.connect();
            Logger.debug(TAG, "run -> connect finished");
            // The stream is requested before the status check, and HttpURLConnection throws here
            // for error statuses, so those cases end in the IOException branch and still return
            // null.
            inputstream = urlConnection.getInputStream();
            int responseCode = urlConnection.getResponseCode();
            Logger.debug(TAG, "run -> responseCode:" + responseCode);
            // Only exactly 200 counts as success, so any other 2xx code also returns null.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return ret;
            }
            reader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
            StringBuilder strBuilder = new StringBuilder();
            int resByte = EOF;
            // Reads one char at a time until read() returns -1 at end of stream.
            while ((resByte = reader.read()) != EOF) {
                strBuilder.append((char) resByte);
            }
            ret = strBuilder.toString();
        } catch (IOException e) {
            Logger.error(TAG, "http IOException");
        } catch (Exception e) {
            Logger.error(TAG, "run", e);
        } finally {
            // The finally block runs on every exit, including the early return on a non-200
            // status, so the stream, connection and reader are released on every path.
            CloseUtils.close(inputstream);
            CloseUtils.close(urlConnection);
            CloseUtils.close(reader);
        }
        return ret;
    }
}
