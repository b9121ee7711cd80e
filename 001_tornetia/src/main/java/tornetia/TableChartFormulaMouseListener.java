/*
 * Mouse listener on the formula form's table. It reads the selected row into a local, and on a
 * double click the selected column as well, then returns without changing any state. Other mouse
 * events keep the adapter's empty defaults.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableChartFormulaMouseListener extends MouseAdapter {

	private FrmTableChartFrameForFormula formulaForm;
	
	TableChartFormulaMouseListener(FrmTableChartFrameForFormula formulaForm) {
		this.formulaForm = formulaForm;
	}
	
    @Override
    public final void mouseClicked(MouseEvent event) {
        
    	if (event.getClickCount() == 2) {
			int row = this.formulaForm.table.getSelectedRow();   
			int col = this.formulaForm.table.getSelectedColumn();
			return;
    		}

    	else {
    		int row = this.formulaForm.table.getSelectedRow();   
    		return;
    	}
    }
    
}
