/*
 * Disposes the form's dialog when the action fires, without inserting anything into the equation.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseMorningStarListener implements ActionListener {
   private FrmMorningStar form;

   CloseMorningStarListener(FrmMorningStar form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.form.dialog.dispose();
   }
}
