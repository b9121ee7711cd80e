package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManageRefreshListener implements ActionListener {
   private FrmManage form;

   ManageRefreshListener(FrmManage form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      FrmManage.editSelectedRow(this.form);
      CommonMethods.setLookFeel("Nimbus");
   }
}
