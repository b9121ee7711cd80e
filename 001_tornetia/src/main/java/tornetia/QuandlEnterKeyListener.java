/*
 * Runs the Quandl form's search when the Enter key is released; every other key release is
 * ignored.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class QuandlEnterKeyListener extends KeyAdapter {
	
	private FrmQuandl quandl;
	
	QuandlEnterKeyListener(FrmQuandl quandl) {
		super();
		this.quandl = quandl;
	}

	@Override
	public final void keyReleased(KeyEvent ke) {
		
		if (ke.getKeyCode() == KeyEvent.VK_ENTER)
			quandl.search();
	}
}
