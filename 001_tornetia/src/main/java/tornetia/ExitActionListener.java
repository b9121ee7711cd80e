package tornetia;

import excel.XlCalculation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitActionListener implements ActionListener {
	@Override
	public final void actionPerformed(ActionEvent e) {
		TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
		System.exit(0);
	}
}
