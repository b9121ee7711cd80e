/*
 * Each tick writes a "Publishing" or "Subscribing" line with the file name for modes 1/3 or 2/4,
 * followed by the current TorneTia.statusString; other modes leave the text alone.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StatusTimerListener implements ActionListener {
	private final int mode;
	private final String fileName;
	StatusTimerListener(ProgressWindowThread master, int mode, String fileName) {
		this.mode = mode;
		this.fileName = fileName;
	}
	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			if (mode == 1 || mode == 3) {
				TorneTia.outText.setText(SQLiteAPI.getTranslate("Publishing", TorneTia.lang) + " " + fileName + "\n" + TorneTia.statusString);
			} else if (mode == 2 || mode == 4) {
				TorneTia.outText.setText(SQLiteAPI.getTranslate("Subscribing", TorneTia.lang) + " " + fileName + "\n" + TorneTia.statusString);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
