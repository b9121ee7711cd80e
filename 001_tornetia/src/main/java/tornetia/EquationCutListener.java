/*
 * Forwards the action to the equation form's cutEquation, with no handling of its own.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationCutListener implements ActionListener {
   private FrmEquation form;

   EquationCutListener(FrmEquation form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.form.cutEquation();
   }
}
