/*
 * Builds TLS socket factories together with the X509 trust manager they were set up with.
 * createConfig loads an optional BKS client key store into key managers, loads optional X.509
 * certificate streams into a trust store, picks one X509 trust manager, and initialises a TLS
 * SSLContext with them. systemTrustManager and defaultHostnameVerifier delegate to the platform's
 * default trust checks and hostname verifier, and createDefaultConfig uses that system manager
 * with no client key. Failures while reading the client key store are logged and ignored, while
 * failures while reading server certificates are logged and rethrown.
 */
package com.ja.sdk.vdaoyb.ssl;

import com.ja.sdk.internal.log.ExceptionLogger;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    /**
     * Result of createConfig; trustManager is the same object that was passed to SSLContext.init
     * for socketFactory.
     */
    public static class SslSettings {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    // Checks certificates against the platform's default trust store
    public static X509TrustManager systemTrustManager = new X509TrustManager() {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Each call builds a new platform trust manager instead of caching one, so a failure
            // to create it surfaces as IllegalStateException at check time.
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformTrustManager().getAcceptedIssuers();
        }
    };

    public static HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // Looks up HttpsURLConnection's default verifier on every call, so a later change to
            // that default is picked up.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            return extractX509TrustManager(tmf.getTrustManagers());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static SslSettings createDefaultConfig() {
        // With three arguments the varargs serverCers is an empty array, so loadTrustManagers
        // returns null, no key managers are loaded, and systemTrustManager is used.
        return createConfig(null, null, null);
    }

    public static SslSettings createConfig(X509TrustManager x509Manager,
                                           InputStream clientBKS,
                                           String keyPassword,
                                           InputStream...serverCers) {
        SslSettings config = new SslSettings();
        try {
            TrustManager[] trustManagers;
            // A missing stream or password, or a key store that fails to load, gives null key
            // managers, and the context is then set up without a client certificate.
            KeyManager[] keyManagers = loadKeyManagers(clientBKS, keyPassword);
            trustManagers = loadTrustManagers(serverCers);
            // Precedence: an explicit manager wins, then the first X509 manager from the given
            // certificates, then the system manager when no certificates are given. If loading
            // given certificates fails, loadTrustManagers throws rather than trusting the system.
            if(x509Manager == null) {
                if(trustManagers != null) {
                    x509Manager = extractX509TrustManager(trustManagers);
                } else {
                    x509Manager = systemTrustManager;
                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Only the single chosen trust manager is passed; a null SecureRandom lets the context
            // use its default source.
            sslContext.init(keyManagers, new TrustManager[]{x509Manager}, null);

            config.socketFactory = sslContext.getSocketFactory();
            config.trustManager = x509Manager;

        } catch (NoSuchAlgorithmException e) {
            // Both checked failures are rethrown as unchecked AssertionError, so callers of
            // createConfig need not catch them.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
        return config;
    }

    public static KeyManager[] loadKeyManagers(InputStream clientBKS,
                                               String keyPassword) {
        // Both stream and password are required; the same password unlocks the store and its key
        // entries.
        if(clientBKS == null || keyPassword == null) {
            return null;
        }

        try {
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(clientBKS, keyPassword.toCharArray());

            KeyManagerFactory keyManagerFactory = KeyManagerFactory
                    .getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore,
                    keyPassword.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }

    }

    public static TrustManager[] loadTrustManagers(InputStream...certs) {
        if(certs == null || certs.length <= 0) {
            return null;
        }

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store that the loop below fills.
            keystore.load(null);
            int index = 0;
            for(InputStream is : certs) {
                // Aliases are the stream positions, e.g. three streams become entries 0, 1 and 2;
                // each stream is closed after its certificate is parsed, and a close failure is
                // only logged.
                keystore.setCertificateEntry(Integer.toString(index++), cf.generateCertificate(is));
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }
            }

            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keystore);
            return tmf.getTrustManagers();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // Rethrown unchecked, so it passes out of createConfig, whose catch blocks cover only
            // NoSuchAlgorithmException and KeyManagementException.
            throw new IllegalStateException(e);
        }
    }


    /**
     * Returns the first X509TrustManager in array order, or null when there is none.
     */
    public static X509TrustManager extractX509TrustManager(TrustManager[] trustManagers) {
        for(TrustManager m : trustManagers) {
            if(m instanceof X509TrustManager) {
                return (X509TrustManager) m;
            }
        }
        return null;
    }

}
