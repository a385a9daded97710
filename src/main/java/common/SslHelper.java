package common;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Builds SSL contexts for the app's socket connections.
 */
public class SslHelper {

    /**
     * An initialised context for the protocol ("TLS", "TLSv1.2", ...), trusting the platform's
     * certificates.
     */
    public static SSLContext getContext(String protocol) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance(protocol);
        context.init(null, new TrustManager[] { new TrustManagerHelper() }, null);
        return context;
    }
}
