package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationInsertListener implements ActionListener {
	private FrmEquation owner;

	EquationInsertListener(FrmEquation f) {
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent ae) {

		owner.selectAllEquation();

	}

}
