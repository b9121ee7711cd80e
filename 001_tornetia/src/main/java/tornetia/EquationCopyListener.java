/*
 * Forwards a button or menu action to the owning equation form's copy operation and keeps no state
 * of its own.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationCopyListener implements ActionListener {
	private FrmEquation owner;

	EquationCopyListener(FrmEquation f) {
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent ae) {

		owner.copyEquation();

	}

}
