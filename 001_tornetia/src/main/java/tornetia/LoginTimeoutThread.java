/*
 * Waits 600000 ms (ten minutes), then clears WebSocketAPI.checklogin; an interrupt only ends the
 * wait early.
 */
package tornetia;

final class LoginTimeoutThread extends Thread {
	LoginTimeoutThread(CheckLoginThread master) {
	}
	@Override
	public final void run() {
		try {
			Thread.sleep(600000);
		} catch (Exception exc) {
		}
		WebSocketAPI.checklogin = false;
	}
}
