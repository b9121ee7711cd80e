/*
 * Disposes the migrate form's dialog when the action fires; no data step runs from here.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseMigrateListener implements ActionListener {
   private FrmMigrate form;

   CloseMigrateListener(FrmMigrate form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.form.dialog.dispose();
   }
}
