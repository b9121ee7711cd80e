/*
 * Key adapter for the formula form; its keyPressed override has an empty body and it keeps no
 * state.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TableChartFormulaKeyListener extends KeyAdapter {

	TableChartFormulaKeyListener(FrmTableChartFrameForFormula formulaForm) {
	}
	
	@Override
	public final void keyPressed(KeyEvent event) {
	}
}
