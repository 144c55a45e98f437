/*
 * Supplies a custom SSLContext and hostname check to SslConfig and ConfigHostnameVerifier.
 */
package com.talvivex.android.libtc.network.security;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public interface TrustProvider {

    public SSLContext getSslContext() throws Exception;

    public boolean verify(String hostname, SSLSession session);
}
