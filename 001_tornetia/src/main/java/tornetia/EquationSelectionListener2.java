package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationSelectionListener2 implements ActionListener {

	private FrmEquation equation;

	EquationSelectionListener2(FrmEquation equation) {
		this.equation = equation;
	}

	//Action Listener
	public final void actionPerformed(ActionEvent e) {
		String stringSelection = equation.getSelectionString(equation.txtPaneEquation, equation.txtPaneEquation.getSelectionStart(), equation.txtPaneEquation.getSelectionEnd());
		equation.openCreateFormula("", stringSelection, "", "true"); //Submit Equation
	} // Action Listener
}
