/*
 * Key handling for the subscription window's search field.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SubscribeSearchKeyListener extends KeyAdapter {
   private FrmSubscribe subscribe;

   SubscribeSearchKeyListener(FrmSubscribe subscribe) {
      super();
      this.subscribe = subscribe;
   }

   public final void keyTyped(KeyEvent keyEvent) {
      // Stopping and then starting the poll timer restarts its delay, so each key pushes its next
      // firing back.
      this.subscribe.pollTimer.stop();
      this.subscribe.pollTimer.start();
   }

   public final void keyReleased(KeyEvent keyEvent) {
      // Clearing the field reloads the full tree at once instead of waiting for the timer.
      if (this.subscribe.searchField.getText().equals("")) {
         this.subscribe.reloadTree();
      }
   }
}
