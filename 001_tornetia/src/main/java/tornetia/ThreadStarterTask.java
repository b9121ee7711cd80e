/*
 * Runnable that starts a new ProgressWindowThread with the stored type and returns right after
 * starting it.
 */
package tornetia;

final class ThreadStarterTask implements Runnable {
        ThreadStarterTask(int type) {
            this.type = type;
        }

        public final void run() {
            ProgressWindowThread pwt = new ProgressWindowThread(this, type);
            pwt.start();
        }

        private int type;
    }
