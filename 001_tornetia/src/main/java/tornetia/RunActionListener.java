/*
 * Runs the form's symbol search on an action event, the same call that EikonEnterKeyAdapter makes
 * when Enter is released.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunActionListener implements ActionListener {
   private FrmEikon form;

   RunActionListener(FrmEikon form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.form.searchSymbols();
   }
}
