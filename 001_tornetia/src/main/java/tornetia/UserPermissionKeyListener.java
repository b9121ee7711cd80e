/*
 * Handles keys in the user permission table. Delete moves the selected rows back to the permission
 * table, Ctrl+C copies the selection, and typed characters edit a filter. Each typed key writes
 * the filter text to the count label, reapplies the filter to table 2 at once and restarts the
 * form's filter timer.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class UserPermissionKeyListener extends KeyAdapter {

	private FrmUserPermission userPermissionForm;
	
    UserPermissionKeyListener(FrmUserPermission form) {
		this.userPermissionForm = form;	   
    }
    
	@Override
	public final void keyPressed(KeyEvent event) {
        
    	// delete key
    	if (event.getKeyCode() == KeyEvent.VK_DELETE && this.userPermissionForm.userPermissionTable.getSelectedRow() != -1) {
    		// With no row selected, getSelectedRow is -1 and Delete does nothing.
    		FrmUserPermission.transferRows(this.userPermissionForm, this.userPermissionForm.userPermissionTable, this.userPermissionForm.permissionTable);
    	}
    	
        // copy key
    	if (event.getKeyCode() == KeyEvent.VK_C) {
			if ((java.awt.Event.CTRL_MASK & event.getModifiers()) != 0) {
				FrmUserPermission.copySelected(this.userPermissionForm, this.userPermissionForm.userPermissionTable);
	        }
		}
	}
	
	@Override
	public final void keyTyped(KeyEvent event) {
		
   		// The timer is stopped here and started again at the end, so its delay counts from the
   		// latest keystroke.
   		this.userPermissionForm.userPermissionFilterTimer.stop();
		
		if (event.getKeyChar() == java.awt.Event.DELETE) {
			this.userPermissionForm.userPermissionFilterText = "";
		}
		else if (event.getKeyChar() == java.awt.Event.BACK_SPACE) {
			// An empty filter stays empty on Backspace; otherwise the last character is dropped,
			// so "ab" becomes "a".
			if ((this.userPermissionForm.userPermissionFilterText.length() - 1) >= 0) {
				this.userPermissionForm.userPermissionFilterText = this.userPermissionForm.userPermissionFilterText.substring(0, this.userPermissionForm.userPermissionFilterText.length() - 1);
			}
		} 
		else if (!Character.isISOControl(event.getKeyChar())) {
			// Control characters other than Delete and Backspace are ignored; printable ones are
			// appended.
			this.userPermissionForm.userPermissionFilterText += event.getKeyChar();
		}	
		
		// Unlike the grant form's filter labels, this label text is not passed through
		// getTranslate.
		this.userPermissionForm.userPermissionCountLabel.setText("Filter: " + this.userPermissionForm.userPermissionFilterText);
		FrmUserPermission.applyFilter(this.userPermissionForm, 2, this.userPermissionForm.userPermissionFilterText);
		this.userPermissionForm.userPermissionFilterTimer.start();
	}

}
