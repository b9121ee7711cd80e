package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FreepointActionListener implements ActionListener {
	private FrmEquation equation;

	FreepointActionListener(FrmEquation equation) {
		this.equation = equation;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		// Every action adds a freepoint with the fixed argument "text".
		this.equation
		.addFreepoint("text");
	}
}
