/*
 * Animates a progress bar by stepping its value until the loop ends or the thread is interrupted.
 */
package tornetia;

import javax.swing.JProgressBar;

public class ProgressPanel extends Thread {

    private JProgressBar progressBar;
    private static int sleepMillis = 10;

    public ProgressPanel(JProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        int min = progressBar.getMinimum();
        int max = progressBar.getMaximum();
        int value = 0;

        for (int i = min; i < max; i++) {
            try {
                // For a bar from 0 to 100 the values go 2, 4, …, 98, 0, 2, and so on. There are
                // 100 steps of 10 ms, about one second, unless the thread is interrupted earlier.
                value = (value + 2) % (max - min);
                progressBar.setValue(value);
                Thread.sleep(sleepMillis);
            } catch (InterruptedException ez) {
                // the lookup has ended
                return;
            }
        }
    }
}
