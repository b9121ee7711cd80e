/*
 * Cuts the equation pane's current selection, from its start to its end offset, into a string
 * through getSelectionString, then previews the data for that string.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationPreviewSelectionListener implements ActionListener {
   private FrmEquation form;

   EquationPreviewSelectionListener(FrmEquation form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      String selectionString = this.form.getSelectionString(this.form.txtPaneEquation, this.form.txtPaneEquation.getSelectionStart(), this.form.txtPaneEquation.getSelectionEnd());
      this.form.previewData(selectionString);
   }
}
