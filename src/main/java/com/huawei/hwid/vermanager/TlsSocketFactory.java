/*
 * Builds TLS sockets limited to TLSv1.2 with a filtered cipher list. getSharedFactory lazily
 * creates one process-wide instance under a lock. If the TLSv1.2 context cannot be obtained or
 * initialised, it falls back to the platform default SSL factory, and because the field stays null
 * the next call tries again. Each createSocket overload asks the SSLContext's own factory for a
 * socket, then passes it to configureSocket, which pins the protocol and strips cipher suites
 * whose names contain weak-algorithm markers.
 */
package com.huawei.hwid.vermanager;

import com.huawei.hwid.core.util.log.HwLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class TlsSocketFactory extends SSLSocketFactory {
    private static final Object lock = new Object();
    private static SocketFactory sharedFactory;
    /**
     * Initialised with null key managers, trust managers and random source, so the JSSE defaults
     * apply for each.
     */
    private final SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

    private TlsSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        this.sslContext.init(null, null, null);
    }

    public static SocketFactory getSharedFactory() {
        synchronized (lock) {
            try {
                // Only the first successful call creates the instance; after an exception the
                // field is still null, so a later call retries.
                if (sharedFactory == null) {
                    sharedFactory = new TlsSocketFactory();
                }
                SocketFactory socketFactory = sharedFactory;
                return socketFactory;
            } catch (KeyManagementException e) {
                HwLog.error("OtaSocketFactory", "KeyManagementException Failed to new TLSSocketFactory instance.", true);
            } catch (NoSuchAlgorithmException e2) {
                HwLog.error("OtaSocketFactory", "NoSuchAlgorithmException Failed to new TLSSocketFactory instance.", true);
            }
            // Reached only after an exception; sockets from the default factory get neither the
            // TLSv1.2 restriction nor the cipher filtering.
            return SSLSocketFactory.getDefault();
        }
    }

    private void enableTls12(SSLSocket sSLSocket) {
        // Replaces the whole enabled-protocol list, so a peer that cannot speak TLSv1.2 fails the
        // handshake.
        sSLSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s; autoClose decides whether closing the
        // TLS socket also closes s.
        Socket ssl = this.sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
        configureSocket(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket ssl = this.sslContext.getSocketFactory().createSocket(host, port);
        configureSocket(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Socket ssl = this.sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
        configureSocket(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket ssl = this.sslContext.getSocketFactory().createSocket(host, port);
        configureSocket(ssl);
        return ssl;
    }

    private void configureSocket(Socket socket) {
        // A socket that is not an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            enableTls12((SSLSocket) socket);
            removeWeakCipherSuites((SSLSocket) socket);
        }
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket ssl = this.sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
        configureSocket(ssl);
        return ssl;
    }

    // Keeps only the enabled cipher suites that use none of the weak algorithms listed below
    public static void removeWeakCipherSuites(SSLSocket socket) {
        String[] originalCipherSuites = socket.getEnabledCipherSuites();
        // A null or empty array leaves the socket as it is; if every suite is filtered out, an
        // empty array is set and no suite is left to negotiate.
        if (originalCipherSuites != null && originalCipherSuites.length != 0) {
            List<String> safeCipherSuites = new ArrayList<>();
            for (String cipherSuite : originalCipherSuites) {
                // Matching is a case-sensitive substring test. Example:
                // TLS_RSA_WITH_3DES_EDE_CBC_SHA contains "DES" and is dropped, while
                // TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 contains no marker and is kept.
                if (!(cipherSuite.contains("RC2") || cipherSuite.contains("RC4") || cipherSuite.contains("DES") || cipherSuite.contains("MD2") || cipherSuite.contains("MD4") || cipherSuite.contains("MD5") || cipherSuite.contains("ANON") || cipherSuite.contains("NULL") || cipherSuite.contains("SKIPJACK") || cipherSuite.contains("SHA1"))) {
                    // A suite is kept only if it also passes this second list of markers.
                    if (!isWeakCipherSuite(cipherSuite)) {
                        safeCipherSuites.add(cipherSuite);
                    }
                }
            }
            socket.setEnabledCipherSuites((String[]) safeCipherSuites.toArray(new String[safeCipherSuites.size()]));
        }
    }

    private static boolean isWeakCipherSuite(String cipherSuite) {
        // True when any marker appears; TLS_EMPTY_RENEGOTIATION_INFO_SCSV is a signalling value
        // rather than a real suite and is removed by its exact name.
        return cipherSuite.contains("TEA") || cipherSuite.contains("SHA0") || cipherSuite.contains("RIPEMD") || cipherSuite.contains("aNULL") || cipherSuite.contains("eNULL") || cipherSuite.contains("DESX") || cipherSuite.contains("DES40") || cipherSuite.contains("TLS_EMPTY_RENEGOTIATION_INFO_SCSV");
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Both lists are reported empty whatever the context supports; removeWeakCipherSuites
        // works from each socket's own enabled suites, not from these.
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }
}
