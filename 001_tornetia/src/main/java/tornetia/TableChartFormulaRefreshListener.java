/*
 * Refreshes the formula form's tree when the bound action fires; this is the same call the key
 * release listener makes.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableChartFormulaRefreshListener implements ActionListener {

	private FrmTableChartFrameForFormula formulaForm;
	
	TableChartFormulaRefreshListener(FrmTableChartFrameForFormula formulaForm) {
		this.formulaForm = formulaForm;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		
		this.formulaForm.refreshTree();
	}
}
