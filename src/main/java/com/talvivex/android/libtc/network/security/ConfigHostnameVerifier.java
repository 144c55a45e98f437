/*
 * Checks HTTPS hostnames through the SslConfig's trust provider when one is set, and otherwise
 * through the platform default verifier.
 */
package com.talvivex.android.libtc.network.security;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class ConfigHostnameVerifier implements HostnameVerifier {

    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    final SslConfig sslConfig;

    ConfigHostnameVerifier(SslConfig config) {
        this.sslConfig = config;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Reads the field on every call, so a provider set after this verifier was created still
        // takes effect.
        if (sslConfig.trustProvider == null)
            return PLATFORM_VERIFIER.verify(hostname, session);

        return sslConfig.trustProvider.verify(hostname, session);
    }

}
