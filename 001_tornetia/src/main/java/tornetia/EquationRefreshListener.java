/*
 * Reruns the equation form's formula search when the action fires, the same call that
 * EquationKeyAdapter makes on each key release.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationRefreshListener implements ActionListener {
   private FrmEquation form;

   EquationRefreshListener(FrmEquation form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.form.searchFormulas();
   }
}
