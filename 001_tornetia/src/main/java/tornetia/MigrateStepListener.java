/*
 * Passes the button press to FrmMigrate.startMigrateStep with the form it was built with, adding
 * no logic of its own.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MigrateStepListener implements ActionListener {
   private FrmMigrate form;

   MigrateStepListener(FrmMigrate form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      FrmMigrate.startMigrateStep(this.form);
   }
}
