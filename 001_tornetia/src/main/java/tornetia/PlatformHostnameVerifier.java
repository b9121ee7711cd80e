/*
 * Hostname verifier that delegates every check to the JVM's default HttpsURLConnection verifier,
 * captured once when this class loads; later changes to that default are not seen.
 */
package tornetia;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PlatformHostnameVerifier implements HostnameVerifier {
        private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        public final boolean verify(String hostname, SSLSession sslSession) {
            return platformVerifier.verify(hostname, sslSession);
        }
    }
