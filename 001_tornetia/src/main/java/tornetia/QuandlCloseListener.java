/*
 * Action handler that disposes the Quandl form's dialog without calling insertSymbol, unlike the
 * close-and-clean listener.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuandlCloseListener implements ActionListener {
	
	private FrmQuandl quandl;
	
	QuandlCloseListener(FrmQuandl quandl) {
		
		this.quandl = quandl;
		
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		quandl.dialog.dispose();
		
	}

}
