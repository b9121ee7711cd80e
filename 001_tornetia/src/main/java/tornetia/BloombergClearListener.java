package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BloombergClearListener implements ActionListener {

	private FrmBloomberg form;

	BloombergClearListener(FrmBloomberg form) {
		this.form = form;
	}

	public final void actionPerformed(ActionEvent e) {
		form.filterText = "";
	}
}
