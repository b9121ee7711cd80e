/*
 * Background loop that raises a shared counter once a second and queues a toggle task on the Swing
 * event thread after each increment.
 */
package tornetia;

import javax.swing.SwingUtilities;

final class BlinkTimerRunnable implements Runnable {
   volatile int counter = 0;

   public final void run() {
      while (true) {
         ++this.counter;
         SwingUtilities.invokeLater(new BlinkToggleRunnable(this));

         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }
}
