/*
 * Closes the formula form's dialog by disposing it when the bound action fires; no save is
 * triggered along this path.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableChartFormulaCloseListener implements ActionListener {

	private FrmTableChartFrameForFormula formulaForm;

	TableChartFormulaCloseListener(FrmTableChartFrameForFormula formulaForm) {
		this.formulaForm = formulaForm;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		
		this.formulaForm.dialog.dispose();
		
	}
}
