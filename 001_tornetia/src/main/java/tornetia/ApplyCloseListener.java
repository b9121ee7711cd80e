/*
 * On click, inserts the form's selected symbol and then disposes the form's dialog, so the
 * insertion runs while the dialog still exists.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyCloseListener implements ActionListener {
   private FrmMorningStar form;

   ApplyCloseListener(FrmMorningStar form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.form.insertSymbol();
      this.form.dialog.dispose();
   }
}
