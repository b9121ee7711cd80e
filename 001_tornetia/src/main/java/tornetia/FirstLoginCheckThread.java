package tornetia;

final class FirstLoginCheckThread extends Thread {
        FirstLoginCheckThread(CommandRunner commandRunner1) {
        }

        public final void run() {
            String pending_text = WebServiceAPI.loginToken();
            WebServiceAPI.opFirstLogin(pending_text);
        }
    }
