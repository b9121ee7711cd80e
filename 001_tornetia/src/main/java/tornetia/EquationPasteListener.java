/*
 * Forwards a button or menu action to the owning equation form's paste operation and keeps no
 * state of its own.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationPasteListener implements ActionListener {
	private FrmEquation owner;

	EquationPasteListener(FrmEquation f) {
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent ae) {

		owner.pasteEquation();

	}

}
