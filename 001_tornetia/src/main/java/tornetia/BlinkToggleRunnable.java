package tornetia;

final class BlinkToggleRunnable implements Runnable {
   private BlinkTimerRunnable panel;

   BlinkToggleRunnable(BlinkTimerRunnable panelLogin2) {
      super();
      this.panel = panelLogin2;
   }

   public final void run() {
      if (this.panel.counter % 2 == 0) {
         PanelLogin.loginStatusLabel.setVisible(true);
         this.panel.counter = 0;
      } else {
         PanelLogin.loginStatusLabel.setVisible(false);
      }

   }
}
