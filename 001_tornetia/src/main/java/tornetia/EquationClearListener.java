package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationClearListener implements ActionListener {
	private FrmEquation owner;

	EquationClearListener(FrmEquation f) {
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent ae) {

		owner.pasteEquation();

	}

}
