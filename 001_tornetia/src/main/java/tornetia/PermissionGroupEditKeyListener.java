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
    	if (event.getKeyCode() == 127 && this.permissionGroupEditForm.permissionTable.getSelectedRow() != -1) {
    		this.permissionGroupEditForm.removeSelectedRows();
    	}
    	
        // copy key
    	if (event.getKeyCode() == 67) {
			if ((java.awt.Event.CTRL_MASK & event.getModifiers()) != 0) {
				this.permissionGroupEditForm.copySelectedRows();
	        }
		}
	}
}
