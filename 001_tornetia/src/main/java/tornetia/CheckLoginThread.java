package tornetia;

import javax.swing.JDialog;

// The server asked to check the login: log in again with the stored credentials, once at a time
final class CheckLoginThread extends Thread {
	private final JDialog dialog;

	CheckLoginThread(JDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (WebSocketAPI.checklogin) {
			return;
		}
		WebSocketAPI.checklogin = true;
		LoginTimeoutThread timeout = new LoginTimeoutThread(this);
		timeout.start();
		String loginResult = WebServiceAPI.opFirstLogin(WebServiceAPI.loginToken());
		if (loginResult.equals("Error") || loginResult.equals("null")) {
			new MsgBox(dialog, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Login", TorneTia.lang), SQLiteAPI.getTranslate("Please login.", TorneTia.lang), false);
			System.exit(0);
		}
		timeout.interrupt();
	}
}
