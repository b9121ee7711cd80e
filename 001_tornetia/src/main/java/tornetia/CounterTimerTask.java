/*
 * Timer task that adds one to the shared static WebSocketAPI.counter each time the timer fires; a
 * failure prints its stack trace and a marker line.
 */
package tornetia;

import java.util.TimerTask;

final class CounterTimerTask extends TimerTask {
            CounterTimerTask(WebSocketAPI webSocketAPI1) {
            }

            public final void run() {
                try {
                    WebSocketAPI.counter++;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    System.out.println("hehe");
                }
            }
        }
