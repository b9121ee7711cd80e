/*
 * Reloads the formula form's table for the current source and table name. It then checks the
 * header check boxes of the first two columns and unchecks all the rest.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.table.TableColumn;

final class TableChartFormulaSelectColumnsListener implements ActionListener {

	private FrmTableChartFrameForFormula formulaForm;
	
	TableChartFormulaSelectColumnsListener(FrmTableChartFrameForFormula formulaForm) {
		this.formulaForm = formulaForm;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		
		// The key joins sourceKey, tableName, the literal "table" and "1" with the form's
		// delimiter. This is the same shape the tree listener uses when it loads a granted table.
		String fileKey = this.formulaForm.sourceKey + this.formulaForm.delimiter + this.formulaForm.tableName + this.formulaForm.delimiter + "table" + this.formulaForm.delimiter + "1";
		this.formulaForm.loadTable(fileKey);

		// check the header boxes of the first two columns, uncheck the others
		for (int i = 0; i <= this.formulaForm.table.getColumnCount() - 1; i++) {
			if (i == 0 || i == 1) {
				TableColumn tc = this.formulaForm.table.getColumnModel().getColumn(i);
				// Every column's header renderer must be a JCheckBox, or this cast throws.
				JCheckBox headerCheckBox = (JCheckBox) tc.getHeaderRenderer();
				headerCheckBox.setSelected(true);
			}
			else {
				TableColumn tc = this.formulaForm.table.getColumnModel().getColumn(i);
				JCheckBox headerCheckBox = (JCheckBox) tc.getHeaderRenderer();
				headerCheckBox.setSelected(false);
			}
		}
	}
}
