package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountCancelListener implements ActionListener {

	private InputBox owner;

	AccountCancelListener(InputBox f) {
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent ae) {

		if (owner.textArea.getText().length() != 0) {
			if (owner.textArea.getText().length() == 0) {
				owner.textArea = null;
			}
		}
		owner.dialog.dispose();
	}

}
