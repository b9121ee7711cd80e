/*
 * Handles keys in the grant form's second filter. Delete moves the selected rows back to the first
 * table, Ctrl+C copies the selection, and typed characters edit the second filter text. After each
 * typed key, the label and the filter on table 2 are refreshed at once and the second filter timer
 * is restarted.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PermissionGroupGrantSecondFilterKeyListener extends KeyAdapter {
	
	private FrmPermissionGroupGrant grantForm;
	
    PermissionGroupGrantSecondFilterKeyListener(FrmPermissionGroupGrant form) {
		this.grantForm = form;	   
    }
    
	@Override
	public final void keyPressed(KeyEvent event) {
        
		// delete key
    	if (event.getKeyCode() == KeyEvent.VK_DELETE && this.grantForm.secondTable.getSelectedRow() != -1) {
    		FrmPermissionGroupGrant.transferRows(this.grantForm, this.grantForm.secondTable, this.grantForm.firstTable);
    	}
    	
        // copy key
    	if (event.getKeyCode() == KeyEvent.VK_C) {
			if ((java.awt.Event.CTRL_MASK & event.getModifiers()) != 0) {
				FrmPermissionGroupGrant.copySelected(this.grantForm, this.grantForm.secondTable);
	        }
		}
	}
	
	@Override
	public final void keyTyped(KeyEvent event) {
		
   		// The timer is stopped here and started again at the end, so its delay counts from the
   		// latest keystroke.
   		this.grantForm.secondFilterTimer.stop();
		
		if (event.getKeyChar() == java.awt.Event.DELETE) {
			this.grantForm.secondFilterText = "";
		}
		else if (event.getKeyChar() == java.awt.Event.BACK_SPACE) {
			// Backspace on an empty filter leaves it empty; otherwise it drops the last character,
			// so "xyz" becomes "xy".
			if ((this.grantForm.secondFilterText.length() - 1) >= 0) {
				this.grantForm.secondFilterText = this.grantForm.secondFilterText.substring(0, this.grantForm.secondFilterText.length() - 1);
			}
		} 
		else if (!Character.isISOControl(event.getKeyChar())) {
			// Control characters other than Delete and Backspace, such as Enter or Tab, are
			// ignored; printable ones are appended.
			this.grantForm.secondFilterText += event.getKeyChar();
		}	
		
		this.grantForm.secondFilterLabel.setText(SQLiteAPI.getTranslate("Filter", TorneTia.lang) + ": " + this.grantForm.secondFilterText);
		FrmPermissionGroupGrant.applyFilter(this.grantForm, 2, this.grantForm.secondFilterText);
		this.grantForm.secondFilterTimer.start();
	}
}
