package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationActionListener implements ActionListener {
   private FrmEquation form;

   EquationActionListener(FrmEquation form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.form.cutEquation();
   }
}
