package tornetia;

import org.eclipse.jetty.websocket.api.Session;

// Sends one JSON message on the websocket after a delay, once the session is open
final class WSThread extends Thread {
	private final Session session;
	private final String json;
	private final int delay;

	WSThread(Session session, String json, int delay) {
		this.session = session;
		this.json = json;
		this.delay = delay;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(delay);
			Session s = session;
			while (s == null) {
				Thread.sleep(100);
				s = WebSocketAPI.wsc.getSession();
			}
			s.getRemote().sendStringByFuture(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
