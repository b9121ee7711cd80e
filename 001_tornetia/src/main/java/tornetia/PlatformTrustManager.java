/*
 * X509 trust manager that forwards every certificate check and the accepted-issuer list to the
 * JVM's default trust manager. It accepts exactly what the platform trust store accepts.
 */
package tornetia;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager {
        private final X509TrustManager platformTrustManager = createPlatformTrustManager();

        /**
         * Initialising the factory with a null KeyStore loads the platform default trust store,
         * and the first X509TrustManager returned is used. A security failure, or no X509 manager
         * at all, throws IllegalStateException, so constructing this class fails.
         */
        private static X509TrustManager createPlatformTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }

        public final X509Certificate[] getAcceptedIssuers() {
            return platformTrustManager.getAcceptedIssuers();
        }

        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            platformTrustManager.checkClientTrusted(certs, authType);
        }

        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            platformTrustManager.checkServerTrusted(certs, authType);
        }
    }
