/*
 * Action handler that hands the subscription form it was built with to FrmSubscribe's static
 * deleteSelectedNode routine.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeDeleteListener implements ActionListener {
   private FrmSubscribe owner;
   SubscribeDeleteListener(FrmSubscribe subscribe) {
      this.owner = subscribe;
   }

   public final void actionPerformed(ActionEvent event) {
      FrmSubscribe.deleteSelectedNode(this.owner);
   }
}
