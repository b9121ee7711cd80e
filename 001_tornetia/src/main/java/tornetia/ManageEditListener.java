/*
 * Edits the manage form's selected row through FrmManage.editSelectedRow, then sets the look and
 * feel to Nimbus.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManageEditListener implements ActionListener {
   private FrmManage form;

   ManageEditListener(FrmManage form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      FrmManage.editSelectedRow(this.form);
      CommonMethods.setLookFeel("Nimbus");
   }
}
