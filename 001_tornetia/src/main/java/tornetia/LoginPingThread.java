package tornetia;

final class LoginPingThread extends Thread {
        LoginPingThread(CommandRunner commandRunner1) {
        }

        public final void run() {
            String pending_text = WebServiceAPI.loginToken();
            WebServiceAPI.opFirstLogin(pending_text);
        }
    }
