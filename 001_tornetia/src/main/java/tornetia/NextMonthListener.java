/*
 * Moves the picker forward one month by incrementing selectedMonth without wrapping;
 * refreshCalendar turns 12 into January of the next year.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextMonthListener implements ActionListener {
	private DatePickerDialog dialog;
	NextMonthListener(DatePickerDialog parent) {
		dialog = parent;
    }
	@Override
	public final void actionPerformed(ActionEvent ae) {
		dialog.selectedMonth = dialog.selectedMonth + 1;
		dialog.refreshCalendar();
	}
}
