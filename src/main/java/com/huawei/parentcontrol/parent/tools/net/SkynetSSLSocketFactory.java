/*
 * Wraps an existing Conscrypt socket factory so that each socket it creates has its enabled cipher
 * suites filtered before it is returned. Every createSocket overload passes its arguments
 * unchanged to the wrapped factory. It then runs the new socket through setEnableSafeCipherSuites,
 * which drops each suite whose name contains one of a fixed set of substrings.
 */
package com.huawei.parentcontrol.parent.tools.net;

import com.android.org.conscrypt.OpenSSLSocketFactoryImpl;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SocketFactory that disables weak cipher suites on created sockets.
 */
public class SkynetSSLSocketFactory extends OpenSSLSocketFactoryImpl {

    /**
     * The factory that actually creates the sockets; the createSocket overloads never use the
     * state this object inherits.
     */
    private OpenSSLSocketFactoryImpl mSslSocketFactory;

    public SkynetSSLSocketFactory(SSLSocketFactory ssl) {
        // The cast requires an OpenSSLSocketFactoryImpl; any other factory makes construction fail
        // with ClassCastException.
        mSslSocketFactory = (OpenSSLSocketFactoryImpl) ssl;

    }

    @Override
    public Socket createSocket() throws IOException {
        Logger.d("SkynetSSLSocketFactory", "zl_mod 001 createSocket begin.");
        Socket mySocket = mSslSocketFactory.createSocket();
        // Filtering happens before the socket is returned, so callers only ever see the reduced
        // suite list.
        setEnableSafeCipherSuites(mySocket);
        return mySocket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        Logger.d("SkynetSSLSocketFactory", "zl_mod 002 createSocket begin.");
        Socket mySocket = mSslSocketFactory.createSocket(address, port, localAddress, localPort);
        setEnableSafeCipherSuites(mySocket);
        return mySocket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Logger.d("SkynetSSLSocketFactory", "zl_mod 003 createSocket begin.");
        Socket mySocket = mSslSocketFactory.createSocket(host, port);
        setEnableSafeCipherSuites(mySocket);
        return mySocket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Logger.d("SkynetSSLSocketFactory", "zl_mod 004 createSocket begin.");
        // Layers TLS over an already open socket; autoClose is passed through, so closing the
        // result may also close that socket.
        Socket mySocket = mSslSocketFactory.createSocket(socket, host, port, autoClose);
        setEnableSafeCipherSuites(mySocket);
        return mySocket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
            UnknownHostException {
        Logger.d("SkynetSSLSocketFactory", "zl_mod 005 createSocket begin.");
        Socket mySocket = mSslSocketFactory.createSocket(host, port, localHost, localPort);
        setEnableSafeCipherSuites(mySocket);
        return mySocket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Logger.d("SkynetSSLSocketFactory", "zl_mod 006 createSocket begin.");
        Socket mySocket = mSslSocketFactory.createSocket(host, port);
        setEnableSafeCipherSuites(mySocket);
        return mySocket;
    }

    private void setEnableSafeCipherSuites(Socket socket) {
        Logger.d("SkynetSSLSocketFactory", "enter setEnableSafeCipherSuites");
        // Plain sockets are returned untouched, because only an SSLSocket has cipher suites to
        // change.
        if (!(socket instanceof SSLSocket)) {
            Logger.e("SkynetSSLSocketFactory", "socket is not instanceof SSLSocket");
            return;
        }

        SSLSocket sslsock = (SSLSocket) socket;
        String[] cipherSuites = sslsock.getEnabledCipherSuites();
        // With no enabled suites there is nothing to filter, so the socket keeps its current
        // settings.
        if (cipherSuites == null || cipherSuites.length == 0) {
            Logger.w("SkynetSSLSocketFactory", "Current enabled cipherSuites is invalid!");
            return;
        }
        List<String> cipherSuiteList = new ArrayList<String>();
        for (String s : cipherSuites) {
            // Upper-casing with Locale.US makes the match case-insensitive whatever the device
            // locale, and the check is by substring, so a name containing 3DES also matches DES
            // and is removed.
            String temp = s.toUpperCase(Locale.US);
            if (temp.contains("RC4") || temp.contains("DES") || temp.contains("MD5") || temp.contains("NULL")
                    || temp.contains("ANON")) {
                continue;
            }
            cipherSuiteList.add(s);
        }
        // Replaces the enabled list with the kept suites in their original order.
        sslsock.setEnabledCipherSuites(cipherSuiteList.toArray(new String[cipherSuiteList.size()]));
    }
}
