/*
 * Refreshes the formula form's tree on every key release, so the tree is rebuilt after each key
 * the user lets go.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TableChartFormulaKeyReleaseListener extends KeyAdapter {

	private FrmTableChartFrameForFormula formulaForm;
	
	TableChartFormulaKeyReleaseListener(FrmTableChartFrameForFormula formulaForm) {
		this.formulaForm = formulaForm;
	}

	@Override
	public final void keyReleased(KeyEvent event) {
		
		this.formulaForm.refreshTree();
	}
}
