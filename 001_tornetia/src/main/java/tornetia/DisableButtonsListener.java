/*
 * Disables the from/to labels, the text fields and the calendar buttons of the migrate form so no
 * date range can be entered. Nothing in this listener enables them again.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableButtonsListener implements ActionListener {
   private FrmMigrate form;

   DisableButtonsListener(FrmMigrate form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.form.fromLabel.setEnabled(false);
      this.form.toLabel.setEnabled(false);
      this.form.fromField.setEnabled(false);
      this.form.toField.setEnabled(false);
      this.form.fromCalendarButton.setEnabled(false);
      this.form.toCalendarButton.setEnabled(false);
   }
}
