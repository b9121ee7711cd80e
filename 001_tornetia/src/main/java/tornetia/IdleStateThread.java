/*
 * Runs Win32IdleTime.checkState once on its own thread. If that throws, it waits about 200 ms in
 * two 100 ms sleeps and prints the stack trace, with no retry.
 */
package tornetia;

final class IdleStateThread extends Thread {
        IdleStateThread(CommandRunner commandRunner) {
        }

        public final void run() {
            try {
                Win32IdleTime.checkState();
            } catch (Exception e) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e2) {

                }
                e.printStackTrace();
            }
        }
    }
