/*
 * Appends the current equation and its description as a new row of the shared equation table when
 * the mouse is released. Nothing is added while the equation pane is empty.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

final class AddRowMouseAdapter extends MouseAdapter {
	private FrmEquation equation;

	AddRowMouseAdapter(FrmEquation equation) {
		this.equation = equation;
	}

	@Override
	public final void mouseReleased(MouseEvent mouseEvent) {
		if (!this.equation.txtPaneEquation.getText().equals("")) {
			DefaultTableModel model = (DefaultTableModel) FrmEquation.equationTable
					.getModel();
			// Row order matches the table columns: the equation string first, the description
			// second.
			Vector row = new Vector();
			row.add(this.equation.getEquationString(this.equation.txtPaneEquation));
			row.add(this.equation.descriptionField.getText());
			model.addRow(row);
		}
	}
}
