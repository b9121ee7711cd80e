/*
 * Sets the form's filterText to an empty string when the action fires; nothing is refreshed here.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetTextListener implements ActionListener {
   private FrmMorningStar form;

   ResetTextListener(FrmMorningStar form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.form.filterText = "";
   }
}
