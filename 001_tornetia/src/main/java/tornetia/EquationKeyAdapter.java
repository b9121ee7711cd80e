/*
 * Reruns the equation form's formula search on every key release, so the results follow the text
 * as it is typed.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EquationKeyAdapter extends KeyAdapter {
   private FrmEquation form;

   EquationKeyAdapter(FrmEquation form) {
      this.form = form;
   }

   @Override
   public final void keyReleased(KeyEvent event) {
      this.form.searchFormulas();
   }
}
