package tornetia;

final class LoginCheckThreadAfter extends Thread {
        LoginCheckThreadAfter(CommandRunner commandRunner1) {
        }

        public final void run() {
            String pending_text = WebServiceAPI.loginToken();
            WebServiceAPI.opFirstLogin(pending_text);
        }
    }
