/*
 * Copies the month combo's index, 0 to 11 as in Calendar.MONTH, into the picker's selectedMonth
 * and redraws the grid.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MonthChangeListener implements ActionListener {
	private DatePickerDialog dialog;
	MonthChangeListener(DatePickerDialog parent) {
		dialog = parent;
    }
	@Override
	public final void actionPerformed(ActionEvent ae) {
		dialog.selectedMonth = dialog.monthCombo.getSelectedIndex();
		dialog.refreshCalendar();
	}
}
