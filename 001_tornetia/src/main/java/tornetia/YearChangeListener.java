/*
 * Parses the year combo's selected item, an Integer read back through toString, into the picker's
 * selectedYear and redraws the grid.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class YearChangeListener implements ActionListener {
	private DatePickerDialog dialog;
	YearChangeListener(DatePickerDialog parent) {
		dialog = parent;
    }
	@Override
	public final void actionPerformed(ActionEvent ae) {
		dialog.selectedYear = Integer.parseInt(dialog.yearCombo
				.getSelectedItem().toString());
		dialog.refreshCalendar();
	}
}
