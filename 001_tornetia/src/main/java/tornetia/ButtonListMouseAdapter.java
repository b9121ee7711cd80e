package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ButtonListMouseAdapter extends MouseAdapter {
	private FrmEquation equation;

	ButtonListMouseAdapter(FrmEquation equation) {
		this.equation = equation;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		// Only a right-button release opens the formula menu.
		if (e.getButton() == MouseEvent.BUTTON3) {
			equation.showFormulaMenu(e);
		}
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		// A double press inserts the name from column 0 of the selected row as a bracketed button,
		// e.g. Sum becomes [Sum].
		if (e.getClickCount() == 2) {
			String equationName = FrmEquation.formulaTable.getModel()
					.getValueAt(FrmEquation.formulaTable.getSelectedRow(), 0)
					.toString();
			equationName = "[" + equationName + "]";
			this.equation.appendNewButton(this.equation.txtPaneEquation,
					equationName, CColor.colorBG5);
		}
	}
}
