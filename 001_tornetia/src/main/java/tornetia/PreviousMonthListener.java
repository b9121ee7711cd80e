/*
 * Moves the picker back one month and redraws it, first printing the starting month index to
 * standard output.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class PreviousMonthListener implements ActionListener {
	private DatePickerDialog dialog;
	PreviousMonthListener(DatePickerDialog parent) {
		dialog = parent;
    }
	@Override
	public final void actionPerformed(ActionEvent ae) {
		System.out.println(dialog.selectedMonth);
		// January (0) wraps to December (11) of the year before.
		if (dialog.selectedMonth == Calendar.JANUARY) {
			dialog.selectedMonth = Calendar.DECEMBER;
			dialog.selectedYear = dialog.selectedYear - 1;
		} else {
			dialog.selectedMonth = dialog.selectedMonth - 1;
		}
		dialog.refreshCalendar();
	}
}
