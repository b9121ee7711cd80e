package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import excel.XlCalculation;

final class CompanyExitListener implements ActionListener {

	private PanelCompanyMain panel;

	CompanyExitListener(PanelCompanyMain panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.eevt.listen = false;
		panel.eevt.enableSelection(true);
		// -4105 is Excel's code for automatic calculation
		if (TorneTia.pendingMessage.equals("-4105"))
			TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
		else
			TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
		System.exit(0);
	}
}
