/*
 * Opens a date picker at the equation form's start-date field, seeded with that field's current
 * text, and writes the picked value back into it. The panel's top-level ancestor is cast to
 * JDialog, so the panel must sit inside one.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

final class FirstDateClickAdapter extends MouseAdapter {
   private FrmEquation form;
   private final JPanel panel;

   FirstDateClickAdapter(FrmEquation form, JPanel panel) {
      this.form = form;
      this.panel = panel;
   }

   @Override
   public final void mouseClicked(MouseEvent event) {
      JDialog topLevelAncestor = (JDialog)this.panel.getTopLevelAncestor();
      DatePickerDialog picker = new DatePickerDialog(topLevelAncestor, this.form.startDateField.getLocationOnScreen(), this.form.startDateField.getText());
      this.form.startDateField.setText(picker.getSelectedDate());
   }
}
