/*
 * Deletes the manage form's selected row through FrmManage.deleteSelectedRow, then sets the look
 * and feel to Nimbus.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManageDeleteListener implements ActionListener {
   private FrmManage form;

   ManageDeleteListener(FrmManage form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      FrmManage.deleteSelectedRow(this.form);
      CommonMethods.setLookFeel("Nimbus");
   }
}
