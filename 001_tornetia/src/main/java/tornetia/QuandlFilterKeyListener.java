/*
 * Builds the Quandl form's filter text from typed keys, shows it in the message label and filters
 * the table, stopping searchTimer during the edit and restarting it afterwards.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class QuandlFilterKeyListener extends KeyAdapter {
	
	private FrmQuandl quandl;
	
	QuandlFilterKeyListener(FrmQuandl quandl) {
		super();
		this.quandl = quandl;
	}
	
	@Override
	public final void keyTyped(KeyEvent e) {
		
		quandl.searchTimer.stop();
		
		// Delete clears the filter; backspace removes the last character if there is one; other
		// non-control characters are appended, so typing a then b gives ab.
		if (e.getKeyChar() == KeyEvent.VK_DELETE) {
		// Delete key is pressed - remove entire filter list
			
			quandl.filterText = "";
			
		} else if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
		// Backspace key is pressed - remove 1 letter in filter
			
			if (quandl.filterText.length() - 1 >= 0) { 

				quandl.filterText = quandl.filterText.substring(0, quandl.filterText.length() - 1);
			}
		} else if (!Character.isISOControl(e.getKeyChar())) {
			
			quandl.filterText = quandl.filterText + e.getKeyChar();
			
		}

		quandl.messageLabel.setText(SQLiteAPI.getTranslate("Filter", TorneTia.lang) + ": " + quandl.filterText);
		
		quandl.filterTable(quandl.filterText);
		
		quandl.searchTimer.start();
		
	}
}
