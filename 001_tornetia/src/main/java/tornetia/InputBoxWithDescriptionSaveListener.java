package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputBoxWithDescriptionSaveListener implements ActionListener {
	private InputBoxWithDescription box;

	InputBoxWithDescriptionSaveListener(InputBoxWithDescription box) {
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
