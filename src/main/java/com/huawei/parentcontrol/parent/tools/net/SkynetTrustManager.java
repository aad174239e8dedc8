/*
 * Checks certificate chains against the platform AndroidCAStore by handing every X509TrustManager
 * call to a Conscrypt TrustManagerImpl, with log lines around each check.
 */
package com.huawei.parentcontrol.parent.tools.net;

import com.android.org.conscrypt.TrustManagerImpl;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class SkynetTrustManager implements X509TrustManager {

    /**
     * Stays null if the key store cannot be loaded, and every delegated call then fails with
     * NullPointerException.
     */
    private X509TrustManager tm = null;

    public SkynetTrustManager() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
            // Loading with a null stream and null password reads the CA certificates installed on
            // the device.
            keyStore.load(null, null);
            tm = new TrustManagerImpl(keyStore);
        } catch (Exception e) {
            Logger.e("SkynetTrustManager", "SkynetTrustManager->", e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Logger.d("SkynetTrustManager", "checkClientTrusted->authType=" + authType);
        tm.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            Logger.w("SkynetTrustManager", "checkServerTrusted->authType=" + authType);
            tm.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            Logger.e("SkynetTrustManager", "checkServerTrusted->"
                    + "CertificateException real error and throw it.");
            // The exception is logged and rethrown unchanged, so a rejected server chain still
            // reaches the caller as a CertificateException.
            throw e;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return tm.getAcceptedIssuers();
    }

}
