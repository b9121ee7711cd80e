/*
 * Ends the date picker with the clicked day: it stores the button's action command, which defaults
 * to the day number refreshCalendar set as its text, and disposes the modal dialog.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DayButtonListener implements ActionListener {
	private DatePickerDialog dialog;
	private final int dayIndex;
	DayButtonListener(DatePickerDialog parent, int idx) {
		dialog = parent;
		dayIndex = idx;
	}
	@Override
	public final void actionPerformed(ActionEvent ae) {
		dialog.selectedValue = dialog.dayButtons[dayIndex].getActionCommand();
		dialog.dialog.dispose();
	}
}
