/*
 * Delegates trust decisions to one platform X509 trust manager picked at construction: the
 * constructor initialises the default-algorithm factory, takes the first X509TrustManager it
 * returns, and fails if there is none. The three interface methods only forward their calls, so
 * their results and CertificateExceptions are the platform's.
 */
package common;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * X509 trust manager that checks server and client chains against the platform's trusted
 * certificates (the default TrustManagerFactory over the system key store).
 */
public class TrustManagerHelper implements X509TrustManager {
    private final X509TrustManager platformTrustManager;

    public TrustManagerHelper() throws NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // A null KeyStore makes the factory load its default trust store; a KeyStoreException
            // there is wrapped as IllegalStateException, since the constructor declares only
            // NoSuchAlgorithmException.
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
        X509TrustManager found = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        // Throwing here means platformTrustManager is never null once construction succeeds.
        if (found == null) {
            throw new NoSuchAlgorithmException("No X509TrustManager available");
        }
        platformTrustManager = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager.getAcceptedIssuers();
    }
}
