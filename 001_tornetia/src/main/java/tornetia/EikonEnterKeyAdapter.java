/*
 * Runs the form's symbol search when Enter is released; every other key is ignored.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EikonEnterKeyAdapter extends KeyAdapter {
   private FrmEikon form;

   EikonEnterKeyAdapter(FrmEikon form) {
      this.form = form;
   }

   @Override
   public final void keyReleased(KeyEvent event) {
      if (event.getKeyCode() == KeyEvent.VK_ENTER) {
         this.form.searchSymbols();
      }

   }
}
