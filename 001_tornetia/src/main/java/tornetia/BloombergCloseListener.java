package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BloombergCloseListener implements ActionListener {

	private FrmBloomberg form;

	BloombergCloseListener(FrmBloomberg form) {
		this.form = form;
	}

	public final void actionPerformed(ActionEvent e) {
		form.insertSelectedSymbol();
		form.dialog.dispose();
	}
}
