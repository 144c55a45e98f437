/*
 * Builds a TLS SSLContext that trusts only one X.509 certificate supplied by a subclass, and
 * caches it after the first success. getSslContext parses the stream, places the certificate in an
 * empty in-memory key store, and initializes trust managers from that store.
 */
package com.talvivex.android.libtc.network.security;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public abstract class CertificateTrustProvider implements TrustProvider {

    private volatile SSLContext cachedSslContext;

    protected abstract InputStream openCertificateStream();

    @Override
    public final synchronized SSLContext getSslContext() throws Exception {
        if (cachedSslContext != null) {
            return cachedSslContext;
        }

        InputStream certificateInputStream = openCertificateStream();
        if (certificateInputStream == null) {
            return null;
        }
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        InputStream caInput = new BufferedInputStream(certificateInputStream);
        Certificate ca = certificateFactory.generateCertificate(caInput);
        caInput.close();

        KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null arguments creates an empty key store instead of reading one.
        keystore.load(null, null);

        keystore.setCertificateEntry("ca", ca);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());
        tmf.init(keystore);

        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);

        cachedSslContext = context;
        return cachedSslContext;
    }
}
