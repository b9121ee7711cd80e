/*
 * Reloads the subscribe form's tree whenever the bound action fires; it keeps only the form it was
 * built with and has no state of its own.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrmSubscribeRefreshListener implements ActionListener {

	private FrmSubscribe subscribeForm;
	
	FrmSubscribeRefreshListener(FrmSubscribe subscribeForm) {
		this.subscribeForm = subscribeForm;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		
		this.subscribeForm.reloadTree();

	}
}
