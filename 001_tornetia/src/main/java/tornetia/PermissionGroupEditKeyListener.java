/*
 * Handles keys in the permission group edit form's table: Delete removes the selected rows and
 * Ctrl+C copies them, both by delegating to the form.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PermissionGroupEditKeyListener extends KeyAdapter {

	private FrmPermissionGroupEdit permissionGroupEditForm;
	
    PermissionGroupEditKeyListener(FrmPermissionGroupEdit form) {
    		this.permissionGroupEditForm = form;
    }
    
	@Override
	public final void keyPressed(KeyEvent event) {
        
    	// delete key
    	if (event.getKeyCode() == KeyEvent.VK_DELETE && this.permissionGroupEditForm.permissionTable.getSelectedRow() != -1) {
    		this.permissionGroupEditForm.removeSelectedRows();
    	}
    	
        // copy key
    	if (event.getKeyCode() == KeyEvent.VK_C) {
			if ((java.awt.Event.CTRL_MASK & event.getModifiers()) != 0) {
				this.permissionGroupEditForm.copySelectedRows();
	        }
		}
	}
}
