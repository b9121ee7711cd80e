/*
 * Action handler that empties the Quandl form's filter text only; it does not refilter the table
 * or update the message label.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuandlClearFilterListener implements ActionListener {
	
	private FrmQuandl quandl;
	
	QuandlClearFilterListener(FrmQuandl quandl) {
		
		this.quandl = quandl;
		
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		// Clear the filter text
		quandl.filterText = "";
	}

}
