/*
 * Builds the filter string on the shared FrmMorningStar form from typed keys, shows it in the
 * form's message label and reapplies it, stopping the form's timer during the edit and restarting
 * it afterwards.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MorningStarFilterKeyListener extends KeyAdapter {
	
	private FrmMorningStar star;
	
	MorningStarFilterKeyListener(FrmMorningStar star) {
		
		super();
		this.star = star;
	}
	
	@Override
	public final void keyTyped(KeyEvent e) {
		
		star.timer.stop();
		
		// Delete clears the filter; backspace drops one character when any remain; other
		// non-control characters are appended.
		if (e.getKeyChar() == KeyEvent.VK_DELETE) {
		// Delete key is pressed - remove entire filter list
			
			star.filterText = "";
			
		} else if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
		// Backspace key is pressed - remove 1 letter in filter
			
			if (star.filterText.length() - 1 >= 0) { 

				star.filterText = star.filterText.substring(0, star.filterText.length() - 1);
			}
		} else if (!Character.isISOControl(e.getKeyChar())) {
			
			star.filterText = star.filterText + e.getKeyChar();
			
		}

		star.messageLabel.setText(SQLiteAPI.getTranslate("Filter", TorneTia.lang) + ": " + star.filterText);
		System.out.println(star.filterText);
		
		star.applyFilter(star.filterText);

		star.timer.start();
		
	}
}
