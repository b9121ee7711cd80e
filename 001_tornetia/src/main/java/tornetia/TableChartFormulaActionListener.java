/*
 * Saves the formula on the formula form when the bound action fires, delegating the whole job to
 * saveFormula.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableChartFormulaActionListener implements ActionListener {

	private FrmTableChartFrameForFormula formulaForm;
	
	TableChartFormulaActionListener(FrmTableChartFrameForFormula formulaForm) {
		this.formulaForm = formulaForm;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		
		this.formulaForm.saveFormula();
	}
}
