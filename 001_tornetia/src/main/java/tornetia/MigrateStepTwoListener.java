/*
 * Passes the button press to FrmMigrate.startMigrateStepTwo with the form it was built with,
 * adding no logic of its own.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MigrateStepTwoListener implements ActionListener {
   private FrmMigrate form;

   MigrateStepTwoListener(FrmMigrate form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      FrmMigrate.startMigrateStepTwo(this.form);
   }
}
