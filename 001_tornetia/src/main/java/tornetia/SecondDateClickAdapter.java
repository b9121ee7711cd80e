/*
 * Opens a date picker at the equation form's end-date field, seeded with that field's current
 * text, and writes the picked value back into it. The panel's top-level ancestor is cast to
 * JDialog, so the panel must sit inside one.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

final class SecondDateClickAdapter extends MouseAdapter {
   private FrmEquation form;
   private final JPanel panel;

   SecondDateClickAdapter(FrmEquation form, JPanel panel) {
      this.form = form;
      this.panel = panel;
   }

   @Override
   public final void mouseClicked(MouseEvent event) {
      JDialog topLevelAncestor = (JDialog)this.panel.getTopLevelAncestor();
      DatePickerDialog picker = new DatePickerDialog(topLevelAncestor, this.form.endDateField.getLocationOnScreen(), this.form.endDateField.getText());
      this.form.endDateField.setText(picker.getSelectedDate());
   }
}
