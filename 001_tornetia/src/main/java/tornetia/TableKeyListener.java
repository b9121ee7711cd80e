package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TableKeyListener extends KeyAdapter {

	private FrmBloomberg form;

	TableKeyListener(FrmBloomberg form) {
		this.form = form;
	}

	/** Typing on the table filters it; Delete clears the filter, Backspace drops a letter. */
	@Override
	public final void keyTyped(KeyEvent e) {
		form.timer.stop();
		if (e.getKeyChar() == KeyEvent.VK_DELETE) {
			form.filterText = "";
		} else if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
			if (form.filterText.length() > 0) {
				form.filterText = form.filterText.substring(0, form.filterText.length() - 1);
			}
		} else if (!Character.isISOControl(e.getKeyChar())) {
			form.filterText += e.getKeyChar();
		}
		form.messageLabel.setText(SQLiteAPI.getTranslate("Filter", TorneTia.lang) + ": " + form.filterText);
		form.filterTable(form.filterText);
		form.timer.start();
	}
}
