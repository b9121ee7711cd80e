package tornetia;

import org.eclipse.jetty.util.ssl.SslContextFactory;

// Client-side SSL for the websocket: the JVM's trust store and the HTTPS host-name check
public class ClientSslContextFactory extends SslContextFactory.Client {
	public ClientSslContextFactory() {
	}
}
