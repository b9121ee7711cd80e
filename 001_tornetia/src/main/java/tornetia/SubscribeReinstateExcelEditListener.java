/*
 * Button action that passes each click to the subscription window's reinstateExcelEdit method and
 * adds no logic of its own.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeReinstateExcelEditListener implements ActionListener {
   private FrmSubscribe subscribe;

   SubscribeReinstateExcelEditListener(FrmSubscribe subscribe) {
      super();
      this.subscribe = subscribe;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      subscribe.reinstateExcelEdit();
   }
}
