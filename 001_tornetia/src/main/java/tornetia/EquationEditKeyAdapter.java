package tornetia;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EquationEditKeyAdapter extends KeyAdapter {
	private FrmEquation equation;

	EquationEditKeyAdapter(FrmEquation equation) {
		this.equation = equation;
	}

	@Override
	public final void keyPressed(KeyEvent keyEvent) {
		// Delete and F9 act only when a row is selected, because getSelectedRow returns -1
		// otherwise.
		if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE
				&& FrmEquation.equationTable.getSelectedRow() != -1) {
			this.equation.removeEquationRows();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_C
				&& (keyEvent.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			this.equation.copyEquationRows();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN
				&& (keyEvent.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			this.equation.moveEquationDown();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_UP
				&& (keyEvent.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			this.equation.moveEquationUp();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_F9
				&& FrmEquation.equationTable.getSelectedRow() != -1) {
			// Column 0 holds the equation string, which is how AddRowMouseAdapter fills each row.
			String equationString = FrmEquation.equationTable
					.getValueAt(FrmEquation.equationTable.getSelectedRow(), 0)
					.toString();
			this.equation.previewData(equationString);
		}
	}
}
