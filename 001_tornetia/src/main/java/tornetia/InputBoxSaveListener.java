/*
 * Disposes of the owning input box's dialog when save is pressed; the text area and its contents
 * stay on the owner.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputBoxSaveListener implements ActionListener {

	private InputBox owner;

	InputBoxSaveListener(InputBox f) {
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
