package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReinstateExcelEditListener2 implements ActionListener {
   private FrmSubscribe subscribe;

   ReinstateExcelEditListener2(FrmSubscribe subscribe) {
      super();
      this.subscribe = subscribe;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      subscribe.reinstateExcelEdit();
   }
}
