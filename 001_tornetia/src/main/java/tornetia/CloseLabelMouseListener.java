package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CloseLabelMouseListener extends MouseAdapter {
	private DatePickerDialog dialog;
	private final String initialText;
	CloseLabelMouseListener(DatePickerDialog master, String text) {
		dialog = master;
		initialText = text;
	}		
	@Override
	public final void mouseReleased(MouseEvent e) {
		if (initialText.indexOf("Today()") != -1)
			dialog.selectedValue = "Today";
		else if (initialText.indexOf("Latest()") != -1)
			dialog.selectedValue = "Latest";
		else
			// "0" gives back the text the picker opened with, whatever month the user went to
			dialog.selectedValue = "0";
		dialog.dialog.dispose();
	}
}
