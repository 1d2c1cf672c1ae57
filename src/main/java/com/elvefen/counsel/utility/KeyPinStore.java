/*
 * Builds one process-wide SSLContext whose trust store holds a single certificate read from a raw
 * resource. TLS handshakes then succeed only against a server whose chain ends in that
 * certificate. The context is built on the first getInstance call and reused after that.
 */
package com.elvefen.counsel.utility;

import android.content.Context;

import com.elvefen.counsel.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS pinned to the server: an SSLContext that trusts only the server certificate shipped in
 * res/raw.
 */
public class KeyPinStore {

    private static KeyPinStore instance;
    private final SSLContext sslContext;

    private KeyPinStore(Context context) throws GeneralSecurityException, IOException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate certificate;
        InputStream in = context.getResources().openRawResource(R.raw.server_certificate);
        try {
            certificate = cf.generateCertificate(in);
        } finally {
            // The stream is closed whether parsing succeeds or throws.
            in.close();
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty key store, which then holds only the server entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("server", certificate);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    public static synchronized KeyPinStore getInstance(Context context) throws GeneralSecurityException, IOException {
        if (instance == null) {
            // A failing constructor leaves instance null, so the next call tries again; using the
            // application context keeps the singleton from holding an activity.
            instance = new KeyPinStore(context.getApplicationContext());
        }
        return instance;
    }

    public SSLContext getContext() {
        return sslContext;
    }
}
