/*
 * Chooses the SSL socket factory and hostname verifier for HTTPS connections. A TrustProvider
 * supplies the SSLContext whenever it returns one. Otherwise a TLS context initialized with
 * TrustManagerImpl is used. That fallback context and the verifier are static, so all instances
 * share them.
 */
package com.talvivex.android.libtc.network.security;

import android.content.Context;

import com.talvivex.android.libtc.b.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SslConfig {

    private Context appContext;
    TrustProvider trustProvider;
    private static volatile HostnameVerifier hostnameVerifier;
    private static volatile SSLContext sslContext;

    public SslConfig(Context context) {
        if (context == null)
            throw new IllegalArgumentException("Context should not be null!");
        appContext = context;
    }

    public void setTrustProvider(TrustProvider trustProvider) {
        this.trustProvider = trustProvider;
    }

    public SSLSocketFactory getSslSocketFactory() throws Exception {
        SSLContext context = null;
        if (trustProvider != null) {
            context = trustProvider.getSslContext();
        }
        // A provider that returns null falls back to initSslContext, the same as having no
        // provider.
        return context == null ? initSslContext().getSocketFactory() : context.getSocketFactory();
    }

    public HostnameVerifier getHostnameVerifier() {
        // Created once per process and bound to the first SslConfig that asks. Later instances get
        // that same verifier, which reads the first instance's provider.
        if (hostnameVerifier == null) {
            hostnameVerifier = new ConfigHostnameVerifier(this);
        }
        return hostnameVerifier;
    }

    public synchronized SSLContext initSslContext() {
        try {
            if (sslContext == null) {
                sslContext = SSLContext.getInstance("TLS");
            }
            // Re-initialized on every call. If getInstance or init throws, the error is logged and
            // the current value, possibly null, is returned.
            sslContext.init(null, createTrustManagers(), null);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return sslContext;
    }

    public TrustManager[] createTrustManagers() throws Exception {
        return new TrustManager[] { new TrustManagerImpl() };
    }
}
