/*
 * Lazily builds and caches one SSL socket factory and one hostname verifier, both meant to be
 * handed to HTTPS connections. The factory's trust manager only logs its calls and returns
 * normally. The verifier returns true for every host name. Both getters are static synchronized,
 * so concurrent first calls still create a single instance of each.
 */
package com.nd.android.smartcan.network.util;

import com.nd.smartcan.commons.util.logger.Logger;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpsConnectionHelper {

    private static final String TAG = "HttpsConnectionHelper";

    /**
     * Stays null until a getAllHostsValidSocketFactory call succeeds; if SSLContext setup fails it
     * stays null, and the next call tries again.
     */
    private static SSLSocketFactory sAllHostsValidSocketFactory = null;
    private static HostnameVerifier sAllHostsValidVerifier = null;

    /**
     * 获取HTTPS 模式的SocketFactory
     *
     * @return
     */
    public static synchronized SSLSocketFactory getAllHostsValidSocketFactory() {
        if (sAllHostsValidSocketFactory == null) {
            TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    Logger.d(TAG, "getAcceptedIssuers");
                    return null;
                }

                @Override
                public void checkClientTrusted(X509Certificate[] certs, String authType) {
                    Logger.d(TAG, "checkClientTrusted");
                    Logger.d(TAG, "authType=" + authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certs, String authType) {
                    Logger.d(TAG, "checkServerTrusted");
                    Logger.d(TAG, "authType=" + authType);
                }
            }};
            try {
                // A provider without "SSL" throws NoSuchAlgorithmException, which is only printed,
                // so the method returns null.
                SSLContext sc = SSLContext.getInstance("SSL");
                // Null key managers mean no client certificate is offered; the single trust
                // manager above handles the server's certificate chain.
                sc.init(null, trustManagers, new SecureRandom());
                sAllHostsValidSocketFactory = sc.getSocketFactory();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }
        return sAllHostsValidSocketFactory;
    }

    public static synchronized HostnameVerifier getAllHostsValidVerifier() {
        if (sAllHostsValidVerifier == null) {
            sAllHostsValidVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };
        }
        return sAllHostsValidVerifier;
    }
}
