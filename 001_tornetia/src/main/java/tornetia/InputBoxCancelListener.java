/*
 * Cancels the input box by setting its textArea to null and then disposing its dialog, so after a
 * cancel textArea is null.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputBoxCancelListener implements ActionListener {
   private InputBox box;

   InputBoxCancelListener(InputBox box) {
      this.box = box;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.box.textArea = null;
      this.box.dialog.dispose();
   }
}
