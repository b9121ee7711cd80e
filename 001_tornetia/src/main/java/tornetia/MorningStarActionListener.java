package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MorningStarActionListener implements ActionListener {
	private FrmEquation equation;

	MorningStarActionListener(FrmEquation equation) {
		this.equation = equation;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Every action adds a morning star with argument "text".
		equation.addMorningStar("text");
	}
}
