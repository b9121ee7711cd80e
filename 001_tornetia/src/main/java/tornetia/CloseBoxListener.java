package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseBoxListener implements ActionListener {
   private InputBox box;

   CloseBoxListener(InputBox box) {
      this.box = box;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.box.textArea = null;
      this.box.dialog.dispose();
   }
}
