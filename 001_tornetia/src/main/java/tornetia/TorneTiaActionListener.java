package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TorneTiaActionListener implements ActionListener {
	private FrmEquation frmEquation;

	TorneTiaActionListener(FrmEquation frmEquation) {
		this.frmEquation = frmEquation;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		this.frmEquation
		.addTorneTia("text");
	}
}
