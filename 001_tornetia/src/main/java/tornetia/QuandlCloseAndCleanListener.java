/*
 * Action handler that calls insertSymbol on the Quandl form and then disposes its dialog, so the
 * insert runs before the dialog closes.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuandlCloseAndCleanListener implements ActionListener {
	
	private FrmQuandl quandl;
	
	QuandlCloseAndCleanListener(FrmQuandl quandl) {
		
		this.quandl = quandl;
		
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		quandl.insertSymbol();
		quandl.dialog.dispose();
		
	}

}
