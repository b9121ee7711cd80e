/*
 * Action handler that hands the subscription form it was built with to FrmSubscribe's static
 * saveSubscription routine.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeSaveListener implements ActionListener {
   private FrmSubscribe owner;
   SubscribeSaveListener(FrmSubscribe subscribe) {
      this.owner = subscribe;
   }

   public final void actionPerformed(ActionEvent event) {
      FrmSubscribe.saveSubscription(this.owner);
   }
}
