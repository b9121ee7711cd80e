package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpFormulaActionListener implements ActionListener {
	private FrmEquation equation;

	OpFormulaActionListener(FrmEquation equation) {
		this.equation = equation;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		String selection = this.equation.getSelectionString(
				this.equation.txtPaneEquation,
				this.equation.txtPaneEquation.getSelectionStart(),
				this.equation.txtPaneEquation.getSelectionEnd()).replace("[", "")
				.replace("]", "");
		// Element 0 of the result is not read.
		String[] returnValue = WebServiceOps.getOpFormulaDetails(selection);
		String formulaName = returnValue[1];
		String formulaDescription = returnValue[2];
		String formulaStatus = returnValue[3];
		this.equation.openCreateFormula(selection, formulaName,
				formulaDescription, formulaStatus);
	}
}
