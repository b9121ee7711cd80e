/*
 * Takes the text currently selected in the equation pane and opens the formula dialog with it as
 * the second argument, the others being empty strings and "f".
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationSelectionListener implements ActionListener {
	private FrmEquation owner;

	EquationSelectionListener(FrmEquation f) {
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent ae) {
		
		String text = owner.getSelectionString(owner.txtPaneEquation, owner.txtPaneEquation.getSelectionStart(), owner.txtPaneEquation.getSelectionEnd());
		owner.openCreateFormula("", text, "", "f");

	}

}
