package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationUpdateListener implements ActionListener {
	private FrmEquation owner;

	EquationUpdateListener(FrmEquation f) {
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent ae) {

		owner.copyEquation();

	}

}
