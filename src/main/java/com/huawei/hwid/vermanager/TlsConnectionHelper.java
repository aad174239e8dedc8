/*
 * Points an HTTPS connection at the shared TLS 1.2 socket factory; if the shared factory is not an
 * SSLSocketFactory, the connection keeps its current one.
 */
package com.huawei.hwid.vermanager;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

final class TlsConnectionHelper {
    public static void applyTlsSocketFactory(HttpsURLConnection connection) {
        SocketFactory factory = TlsSocketFactory.getSharedFactory();
        if (factory instanceof SSLSocketFactory) {
            connection.setSSLSocketFactory((SSLSocketFactory) factory);
        }
    }
}
