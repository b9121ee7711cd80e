package tornetia;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DatePickerWindowListener extends WindowAdapter {
	private DatePickerDialog dialog;
	private final String initialText;
	DatePickerWindowListener(DatePickerDialog master, String text) {
		dialog = master;
		initialText = text;
	}	
	@Override
	public final void windowClosed(WindowEvent e) {
	}
	@Override
	public final void windowClosing(WindowEvent e) {
		if (initialText.indexOf("Today()") != -1)
			dialog.selectedValue = "Today";
		else if (initialText.indexOf("Latest()") != -1)
			dialog.selectedValue = "Latest";
		else
			// "0" gives back the text the picker opened with, whatever month the user went to
			dialog.selectedValue = "0";
	}
}
