/*
 * Builds one process-wide SSLContext backed by the platform's default trust managers. It is
 * created on the first getInstance call and reused, and it has the same shape as KeyPinStore so
 * callers can take either.
 */
package com.elvefen.counsel.utility;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS without pinning: an SSLContext that trusts what the platform trusts.
 */
public class KeyUnPinStore {

    private static KeyUnPinStore instance;
    private final SSLContext sslContext;

    private KeyUnPinStore() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the system's default trusted certificates.
        tmf.init((KeyStore) null);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    public static synchronized KeyUnPinStore getInstance(Context context) throws GeneralSecurityException {
        if (instance == null) {
            instance = new KeyUnPinStore();
        }
        return instance;
    }

    public SSLContext getContext() {
        return sslContext;
    }
}
