package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeDownActionListener implements ActionListener {
   private FrmSubscribe owner;
   SubscribeDownActionListener(FrmSubscribe subscribe) {
      this.owner = subscribe;
   }

   public final void actionPerformed(ActionEvent event) {
      FrmSubscribe.saveSubscription(this.owner);
   }
}
