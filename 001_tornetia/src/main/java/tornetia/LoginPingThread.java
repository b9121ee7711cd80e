/*
 * Requests a login token and passes it to opFirstLogin, discarding the reply.
 */
package tornetia;

final class LoginPingThread extends Thread {
        LoginPingThread(CommandRunner commandRunner) {
        }

        public final void run() {
            String token = WebServiceAPI.loginToken();
            WebServiceAPI.opFirstLogin(token);
        }
    }
