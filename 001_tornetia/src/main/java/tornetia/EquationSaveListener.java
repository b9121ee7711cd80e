package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationSaveListener implements ActionListener {
	private FrmEquation owner;

	EquationSaveListener(FrmEquation f) {
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent ae) {

		owner.deleteEquation();

	}

}
