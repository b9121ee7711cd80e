/*
 * Handles keys in the grant form's first filter. Delete moves the selected rows to the second
 * table, Ctrl+C copies the selection, and typed characters edit the filter text. After each typed
 * key, the label and the filter on table 1 are refreshed at once and the form's filter timer is
 * restarted.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PermissionGroupGrantFirstFilterKeyListener extends KeyAdapter {
	
	private FrmPermissionGroupGrant grantForm;
	
    PermissionGroupGrantFirstFilterKeyListener(FrmPermissionGroupGrant form) {
		this.grantForm = form;	   
    }
    
	@Override
	public final void keyPressed(KeyEvent event) {
        
		// delete key
    	if (event.getKeyCode() == KeyEvent.VK_DELETE && this.grantForm.firstTable.getSelectedRow() != -1) {
    		FrmPermissionGroupGrant.transferRows(this.grantForm, this.grantForm.firstTable, this.grantForm.secondTable);
    	}
    	
        // copy key
    	if (event.getKeyCode() == KeyEvent.VK_C) {
			if ((java.awt.Event.CTRL_MASK & event.getModifiers()) != 0) {
				FrmPermissionGroupGrant.copySelected(this.grantForm, this.grantForm.firstTable);
	        }
		}
	}
	
	@Override
	public final void keyTyped(KeyEvent event) {
		
   		// The timer is stopped here and started again at the end, so its delay counts from the
   		// latest keystroke.
   		this.grantForm.firstFilterTimer.stop();
		
		if (event.getKeyChar() == java.awt.Event.DELETE) {
			this.grantForm.firstFilterText = "";
		}
		else if (event.getKeyChar() == java.awt.Event.BACK_SPACE) {
			// Backspace on an empty filter leaves it empty; otherwise it drops the last character,
			// so "abc" becomes "ab".
			if ((this.grantForm.firstFilterText.length() - 1) >= 0) {
				this.grantForm.firstFilterText = this.grantForm.firstFilterText.substring(0, this.grantForm.firstFilterText.length() - 1);
			}
		} 
		else if (!Character.isISOControl(event.getKeyChar())) {
			// Control characters other than Delete and Backspace, such as Enter or Tab, are
			// ignored; printable ones are appended.
			this.grantForm.firstFilterText += event.getKeyChar();
		}	
		
		this.grantForm.firstFilterLabel.setText(SQLiteAPI.getTranslate("Filter", TorneTia.lang) + ": " + this.grantForm.firstFilterText);
		FrmPermissionGroupGrant.applyFilter(this.grantForm, 1, this.grantForm.firstFilterText);
		this.grantForm.firstFilterTimer.start();
	}
}
