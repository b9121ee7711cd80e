/*
 * Creates a fresh WebSocketAPI and calls start on it from a separate thread.
 */
package tornetia;

final class StartWebSocketThread extends Thread {
        StartWebSocketThread(CommandRunner commandRunner) {
        }

        public final void run() {
            WebSocketAPI wsa = new WebSocketAPI();
            wsa.start();
        }
    }
