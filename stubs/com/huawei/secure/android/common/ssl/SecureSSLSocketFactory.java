/*
 * Stand-in for the vendor security SDK's TLS socket factory: wraps a TLS context built on the
 * platform's default trust store, and gives a strict host-name check (a certificate's DNS names,
 * or its common name when it has none; a wildcard stands for exactly one leftmost label).
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

/**
 * Sockets come from the default TLS context exactly as the delegate makes them, with their enabled
 * protocols and cipher suites left unchanged. Host-name checking happens only where a caller
 * passes STRICT_HOSTNAME_VERIFIER. The factory itself never checks the host name.
 */
public class SecureSSLSocketFactory extends SSLSocketFactory {
    public static final HostnameVerifier STRICT_HOSTNAME_VERIFIER = SecureSSLSocketFactory::verifyStrict;

    private static final int SAN_DNS_NAME = 2;

    private static final int SAN_IP_ADDRESS = 7;

    private static volatile SecureSSLSocketFactory sInstance;

    private final SSLSocketFactory delegate;

    private SecureSSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * The context is ignored and trust comes from the platform's default store, unlike the SDK,
     * which builds its trust manager from the context. Only the algorithm, key-management and I/O
     * exceptions from the JSSE calls can come out of this stub; IllegalAccessException is never
     * thrown here.
     */
    public static SecureSSLSocketFactory getInstance(Context context) throws NoSuchAlgorithmException,
            KeyManagementException, IOException, CertificateException, IllegalAccessException, KeyStoreException {
        if (sInstance == null) {
            synchronized (SecureSSLSocketFactory.class) {
                if (sInstance == null) {
                    TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init((KeyStore) null);
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
                    sInstance = new SecureSSLSocketFactory(sslContext.getSocketFactory());
                }
            }
        }
        return sInstance;
    }

    private static boolean verifyStrict(String host, SSLSession session) {
        if (host == null || session == null) {
            return false;
        }
        try {
            Certificate[] chain = session.getPeerCertificates();
            if (chain.length == 0 || !(chain[0] instanceof X509Certificate)) {
                return false;
            }
            return matches(host.toLowerCase(Locale.ROOT), (X509Certificate) chain[0]);
        } catch (SSLPeerUnverifiedException | CertificateParsingException e) {
            return false;
        }
    }

    private static boolean matches(String host, X509Certificate certificate) throws CertificateParsingException {
        boolean isIpAddress = host.indexOf(':') >= 0 || host.matches("[0-9.]+");
        List<String> dnsNames = new ArrayList<>();
        Collection<List<?>> altNames = certificate.getSubjectAlternativeNames();
        if (altNames != null) {
            for (List<?> entry : altNames) {
                if (entry.size() < 2 || !(entry.get(0) instanceof Integer) || !(entry.get(1) instanceof String)) {
                    continue;
                }
                int type = (Integer) entry.get(0);
                String value = ((String) entry.get(1)).toLowerCase(Locale.ROOT);
                if (isIpAddress && type == SAN_IP_ADDRESS && value.equals(host)) {
                    return true;
                }
                if (type == SAN_DNS_NAME) {
                    dnsNames.add(value);
                }
            }
        }
        if (isIpAddress) {
            return false;
        }
        if (dnsNames.isEmpty()) {
            String commonName = commonName(certificate);
            if (commonName != null) {
                dnsNames.add(commonName.toLowerCase(Locale.ROOT));
            }
        }
        for (String pattern : dnsNames) {
            if (matchesName(host, pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the most specific (first) CN of the subject's RFC 2253 name, honouring escapes.
     */
    private static String commonName(X509Certificate certificate) {
        String name = certificate.getSubjectX500Principal().getName(X500Principal.RFC2253);
        StringBuilder attribute = new StringBuilder();
        boolean escaped = false;
        boolean quoted = false;
        for (int i = 0; i <= name.length(); i++) {
            char c = i < name.length() ? name.charAt(i) : ',';
            if (escaped) {
                attribute.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == '"') {
                quoted = !quoted;
            } else if ((c == ',' || c == '+') && !quoted) {
                String pair = attribute.toString();
                int equals = pair.indexOf('=');
                if (equals > 0 && "CN".equalsIgnoreCase(pair.substring(0, equals).trim())) {
                    return pair.substring(equals + 1).trim();
                }
                attribute.setLength(0);
            } else {
                attribute.append(c);
            }
        }
        return null;
    }

    private static boolean matchesName(String host, String pattern) {
        if (!pattern.startsWith("*.")) {
            return host.equals(pattern);
        }
        String suffix = pattern.substring(1);
        // The wildcard must cover exactly one label, and not a whole registrable name like "*.com".
        if (suffix.indexOf('.', 1) < 0 || !host.endsWith(suffix)) {
            return false;
        }
        String label = host.substring(0, host.length() - suffix.length());
        return !label.isEmpty() && label.indexOf('.') < 0;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return delegate.createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
