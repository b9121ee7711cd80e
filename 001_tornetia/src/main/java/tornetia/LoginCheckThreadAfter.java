package tornetia;

final class LoginCheckThreadAfter extends Thread {
        LoginCheckThreadAfter(CommandRunner commandRunner) {
        }

        public final void run() {
            String token = WebServiceAPI.loginToken();
            WebServiceAPI.opFirstLogin(token);
        }
    }
