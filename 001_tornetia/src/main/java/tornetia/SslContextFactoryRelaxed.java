package tornetia;

import org.eclipse.jetty.util.ssl.SslContextFactory;

// Client-side SSL for the websocket: trusts every certificate and skips the host-name check
public class SslContextFactoryRelaxed extends SslContextFactory.Client {
	public SslContextFactoryRelaxed() {
		setTrustAll(true);
		setEndpointIdentificationAlgorithm(null);
	}
}
