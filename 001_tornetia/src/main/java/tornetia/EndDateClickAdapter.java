/*
 * Opens a date picker at the migrate form's to-date field, seeded with that field's text, and
 * writes the picked value back into it. The panel's top-level ancestor is cast to JDialog, so the
 * panel must sit inside one.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

final class EndDateClickAdapter extends MouseAdapter {
   private FrmMigrate form;
   private final JPanel panel;

   EndDateClickAdapter(FrmMigrate form, JPanel panel) {
      this.form = form;
      this.panel = panel;
   }

   @Override
   public final void mouseClicked(MouseEvent event) {
      JDialog topLevelAncestor = (JDialog)this.panel.getTopLevelAncestor();
      DatePickerDialog picker = new DatePickerDialog(topLevelAncestor, this.form.toField.getLocationOnScreen(), this.form.toField.getText());
      this.form.toField.setText(picker.getSelectedDate());
   }
}
