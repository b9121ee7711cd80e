package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountBoxCloseListener implements ActionListener {
	private InputBoxWithDescription box;

	AccountBoxCloseListener(InputBoxWithDescription box) {
		this.box = box;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		if (this.box.textArea.getText().length() != 0) {
			if (this.box.textArea.getText().length() == 0) {
				this.box.textArea = null;
			}
		}
		this.box.dialog.dispose();
	}
}
