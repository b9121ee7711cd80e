/*
 * Action handler that hands the subscription form it was built with to FrmSubscribe's static
 * addFolder routine.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeAddFolderListener implements ActionListener {
   private FrmSubscribe owner;
   SubscribeAddFolderListener(FrmSubscribe subscribe) {
      this.owner = subscribe;
   }

   public final void actionPerformed(ActionEvent event) {
      FrmSubscribe.addFolder(this.owner);
   }
}
