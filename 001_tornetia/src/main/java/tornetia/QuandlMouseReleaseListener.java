/*
 * Calls loadFields on the Quandl form whenever a mouse button is released over the component this
 * listener is attached to.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QuandlMouseReleaseListener extends MouseAdapter {
	
	private FrmQuandl quandl;
	
	QuandlMouseReleaseListener(FrmQuandl quandl) {
		super();
		this.quandl = quandl;
	}
	
	@Override
	public final void mouseReleased(MouseEvent mouseEvent) {
		
		quandl.loadFields();
		
	}
}
