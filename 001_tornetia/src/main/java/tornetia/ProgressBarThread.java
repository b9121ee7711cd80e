/*
 * Steps TorneTia.progressBar from 0 to 99, one value every 20 ms, about two seconds in all.
 */
package tornetia;

final class ProgressBarThread extends Thread {
        public final void run() {
            for (int i = 0; i <= 99; i++) {
                try {
                    sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                TorneTia.progressBar.setValue(i);
            }
        }
    }
