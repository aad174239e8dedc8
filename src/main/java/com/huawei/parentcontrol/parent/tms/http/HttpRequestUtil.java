/*
 * Runs one HTTPS POST and hands the reply text to a subclass parser. handleHttpCommand asks the
 * subclass for the URL and form body, appends a version-code parameter, sends both through
 * HttpPolicyNetwork, then passes the raw response string, or null on any failure, to
 * handleJsonData. The network policy opens the connection, installs a secure socket factory and
 * strict hostname check when one is available, writes the UTF-8 body, reads the whole reply and
 * disconnects. mParams is shared instance state that subclasses may fill and that
 * handleHttpCommand overwrites on each call, so concurrent calls on one instance share it.
 */
package com.huawei.parentcontrol.parent.tms.http;

import android.content.Context;

import com.huawei.parentcontrol.parent.environment.Environment;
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
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpRequestUtil<T> {
    private static final String TAG = "HttpRequest";

    /**
     * Read chunk size in chars for parseResponseStream; longer replies are read in several passes
     * and appended chunk by chunk.
     */
    private static final int CHAR_ARR_LEN = 4096;

    /**
     * Connect and read timeouts are in milliseconds, 10 seconds each, applied in
     * addUrlConnectionParam.
     */
    private static final int CONNECTED_TIME_OUT = 10000;

    private static final int READ_TIME_OUT = 10000;

    private static final String HTTP_POST = "POST";

    private static final String VERSION_CODE = "versionCode";

    /**
     * Last built form body; set by buildRequestParams overrides and replaced by handleHttpCommand
     * with the version-coded form.
     */
    protected String mParams = null;

    /**
     * request params
     *
     * @return request params
     */
    protected String buildRequestParams() {
        // Returns whatever mParams already holds, so a subclass that does not override this must
        // set mParams before handleHttpCommand runs.
        return mParams;
    }

    /**
     * buildRequestURL
     *
     * @return url
     */
    public abstract String buildRequestURL();

    /**
     * handleJsonData
     *
     * @param text text
     * @return T
     */
    public abstract T handleJsonData(String text);

    /**
     * handleHttpCommand
     *
     * @return T
     */
    public T handleHttpCommand() {
        String strUrl = buildRequestURL();
        // The URL is built first because appendVersionCode inspects it to decide whether to add
        // the parameter.
        mParams = buildRequestParams();
        mParams = appendVersionCode(strUrl, mParams);
        HttpRequestUtil.HttpPolicy httpPolicy = new HttpRequestUtil.HttpPolicyNetwork();
        // The result is null when the URL or body is null, the connection is not HTTPS, setup
        // fails, or no response stream is obtained, so handleJsonData must accept null.
        String strJsonData = httpPolicy.generateJsonData(strUrl, mParams);
        return handleJsonData(strJsonData);
    }

    /**
     * Strategy for turning a URL and form body into response text; handleHttpCommand always uses
     * the network implementation.
     */
    public interface HttpPolicy {
        String generateJsonData(String url, String params);
    }

    public static class HttpPolicyNetwork implements HttpRequestUtil.HttpPolicy {
        /**
         * generateJsonData
         *
         * @param url    url
         * @param params params
         * @return String
         */
        @Override
        public String generateJsonData(final String url, final String params) {
            // Returns null without connecting; through handleHttpCommand params is never null, so
            // this mainly catches a null URL.
            if (url == null || params == null) {
                return null;
            }
            HttpsURLConnection httpsUrlConnection = null;
            try {
                URL urlString = new URL(url);
                // Only HTTPS connections are used; an http URL or a failure to open leaves the
                // connection null and the method returns null.
                if (urlString.openConnection() instanceof HttpsURLConnection) {
                    httpsUrlConnection = (HttpsURLConnection) urlString.openConnection();
                }
            } catch (MalformedURLException malformedURLException) {
                Logger.error(TAG, "doPostRequest ->> get MalformedURLException");
            } catch (IOException IOException) {
                Logger.error(TAG, "openConnection failed IOException");
            }
            if (httpsUrlConnection == null) {
                if (httpsUrlConnection != null) {
                    httpsUrlConnection.disconnect();
                }
                return null;
            }
            byte[] postBody = null;
            try {
                // The app context is needed to build the socket factory; without it the request is
                // abandoned before anything is sent.
                Context context = Environment.getAppContext();
                if (context == null) {
                    Logger.error(TAG, "getHttpsUrlConnection: null app context");
                    return null;
                }
                SecureSSLSocketFactory httpsSSLSocketFactory = SecureSSLSocketFactory.getInstance(context);
                // If no factory is returned the connection keeps its default socket factory and
                // hostname verifier.
                if (httpsSSLSocketFactory != null) {
                    httpsUrlConnection.setSSLSocketFactory(httpsSSLSocketFactory);
                    httpsUrlConnection.setHostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                }
                httpsUrlConnection.setRequestMethod(HTTP_POST);
                // The body is encoded before the connection settings so Content-Length can be set
                // from its exact byte count.
                postBody = params.getBytes(ENCODE_TYPE);
                addUrlConnectionParam(httpsUrlConnection, postBody);
            } catch (MalformedURLException e) {
                Logger.error(TAG, "doPostRequest ->> get MalformedURLException");
                return null;
            } catch (NoSuchAlgorithmException e) {
                Logger.error(TAG, "generateJsonData NoSuchAlgorithmException");
                return null;
            } catch (KeyManagementException e) {
                Logger.error(TAG, "generateJsonData KeyManagementException ");
                return null;
            } catch (IOException e) {
                Logger.error(TAG, "openConnection failed IOException");
                return null;
            } catch (CertificateException | IllegalAccessException | KeyStoreException e) {
                Logger.error(TAG, "openConnection failed " + String.valueOf(e.getClass()));
                return null;
            } finally {
                // postBody is still null only when setup failed before or during encoding, so the
                // connection is released on those paths; on success it stays open for the send
                // below.
                if (postBody == null) {
                    httpsUrlConnection.disconnect();
                }
            }
            try {
                // Disconnect runs after the reply is fully read or reading fails, so the
                // connection is released either way.
                return parseResponseStream(httpsUrlConnection, postBody);
            } finally {
                httpsUrlConnection.disconnect();
            }
        }

        private static void safeClose(OutputStream os) {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ioe) {
                    Logger.error(TAG, "safeClose: IOException");
                }
            }
        }

        private static InputStream getHttpsResponsesStream(byte[] body, HttpsURLConnection conn) {
            OutputStream os = null;
            try {
                // The whole body is written and the output stream closed before the input stream
                // is requested, since the reply can only be read once the request is complete.
                conn.connect();
                os = conn.getOutputStream();
                os.write(body);
                os.flush();
            } catch (IOException exp) {
                Logger.error(TAG, "getHttpsResponsesStream get IOException");
                return null;
            } finally {
                safeClose(os);
            }
            return getInputStream(conn);
        }

        private static InputStream getInputStream(HttpsURLConnection httpsUrlConnection) {
            try {
                // HttpURLConnection throws IOException here for error status codes, so a
                // non-success reply comes back as null rather than as its error body.
                return httpsUrlConnection.getInputStream();
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                Logger.error(TAG, "UnsupportedEncodingException");
            } catch (IOException IOException) {
                Logger.error(TAG, "IOException");
            }
            return null;
        }

        private static String parseResponseStream(final HttpsURLConnection httpsUrlConnection, final byte[] postBody) {
            String result = null;
            InputStream httpinputstream = null;
            BufferedReader bufferedrder = null;
            try {
                httpinputstream = getHttpsResponsesStream(postBody, httpsUrlConnection);
                if (httpinputstream == null) {
                    return null;
                }
                // Reads until end of stream, appending each chunk of up to 4096 chars; an
                // IOException mid-read leaves result null and discards the partial text.
                bufferedrder = new BufferedReader(new InputStreamReader(httpinputstream,
                        Charset.defaultCharset()));
                char[] ac = new char[CHAR_ARR_LEN];
                StringBuffer sBuffer = new StringBuffer(16);
                while (true) {
                    int i = bufferedrder.read(ac);
                    if (i == -1) {
                        break;
                    }
                    sBuffer.append(ac, 0, i);
                }
                result = sBuffer.toString();
            } catch (IOException e) {
                Logger.error(TAG, "getHttpsResponsesStream exception!");
            } finally {
                try {
                    if (bufferedrder != null) {
                        bufferedrder.close();
                    }
                } catch (IOException iOException) {
                    Logger.error(TAG, "getHttpsResponsesStream exception!");
                }
                // The input stream is closed separately after the reader, covering the case where
                // the reader was never created.
                CloseUtils.close(httpinputstream);
            }
            return result;
        }

        private static void addUrlConnectionParam(HttpsURLConnection httpsUrlConnection, byte[] paramsBody) {
            // Caching is off and both directions are enabled so the body can be written and the
            // reply read.
            httpsUrlConnection.setUseCaches(false);
            httpsUrlConnection.setDoInput(true);
            httpsUrlConnection.setDoOutput(true);
            httpsUrlConnection.setConnectTimeout(CONNECTED_TIME_OUT);
            httpsUrlConnection.setReadTimeout(READ_TIME_OUT);
            httpsUrlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            httpsUrlConnection.setRequestProperty("Content-Length", String.valueOf(paramsBody.length));
        }
    }

    private static final String ENCODE_TYPE = "UTF-8";

    /**
     * addVersionCode for NSP
     *
     * @param url    url
     * @param params params
     * @return new params after add versionCode
     */
    private String appendVersionCode(String url, String params) {
        // A null URL yields an empty body rather than null.
        if (url == null) {
            return "";
        }
        if (params == null) {
            // With no params the body becomes just &versionCode, unless the URL already carries
            // versionCode, which gives an empty body.
            return (url.contains(VERSION_CODE)) ? "" : buildVersionCode();
        }
        // The parameter is skipped when the body has an &nspKey= entry or either URL or body
        // already mentions versionCode. Example: body
        // nsp_svc=as.user.sign&access_token=t&request=r with a plain URL becomes
        // nsp_svc=as.user.sign&access_token=t&request=r&versionCode.
        boolean isHttps = params.contains("&nspKey=") || url.contains(VERSION_CODE);
        if (!isHttps && !params.contains(VERSION_CODE)) {
            StringBuilder sb = new StringBuilder();
            sb.append(params).append(buildVersionCode());
            return sb.toString();
        }
        return params;
    }

    /**
     * add versionCode for NSP request
     *
     * @return new params after add versionCode
     */
    private String buildVersionCode() {
        // Appends the bare parameter name with no value; the leading & lets it follow an existing
        // body.
        return "&" + VERSION_CODE;
    }
}
