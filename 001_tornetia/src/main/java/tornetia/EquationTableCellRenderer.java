/*
 * Draws each cell as the default table renderer does, but always swaps in the empty no-focus
 * border, so a focused cell shows no focus outline.
 */
package tornetia;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class EquationTableCellRenderer extends DefaultTableCellRenderer {


	public EquationTableCellRenderer(FrmEquation frmEquation) {
		
	}
	
	 @Override
     public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);           
         // Set after the call to super so it overrides the focus border that the default renderer
         // applies when hasFocus is true.
         setBorder(noFocusBorder);        
         return this;

     }
}
