/*
 * Runs on the event thread and shows the login status label when the shared counter is even,
 * hiding it when odd.
 */
package tornetia;

final class BlinkToggleRunnable implements Runnable {
   private BlinkTimerRunnable timer;

   BlinkToggleRunnable(BlinkTimerRunnable timer) {
      super();
      this.timer = timer;
   }

   public final void run() {
      if (this.timer.counter % 2 == 0) {
         PanelLogin.loginStatusLabel.setVisible(true);
         // Resetting to zero keeps the counter small, and the next tick makes it 1, which hides
         // the label again.
         this.timer.counter = 0;
      } else {
         PanelLogin.loginStatusLabel.setVisible(false);
      }

   }
}
