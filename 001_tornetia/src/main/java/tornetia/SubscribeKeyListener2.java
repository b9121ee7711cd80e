package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SubscribeKeyListener2 extends KeyAdapter {
   private FrmSubscribe subscribe;

   SubscribeKeyListener2(FrmSubscribe subscribe) {
      super();
      this.subscribe = subscribe;
   }

   public final void keyTyped(KeyEvent keyEvent) {
      this.subscribe.pollTimer.stop();
      this.subscribe.pollTimer.start();
   }

   public final void keyReleased(KeyEvent keyEvent) {
      if (this.subscribe.searchField.getText().equals("")) {
         this.subscribe.reloadTree();
      }
   }
}
