/*
 * Opens the permission group edit form's popup menu on a popup trigger. Both press and release are
 * checked because platforms differ in which of the two reports isPopupTrigger.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PermissionGroupEditMouseListener extends MouseAdapter {

	private FrmPermissionGroupEdit permissionGroupEditForm;
	
    PermissionGroupEditMouseListener(FrmPermissionGroupEdit form) {
    		this.permissionGroupEditForm = form;
    }
	
	@Override
	public final void mousePressed(MouseEvent event) {
		mouseReleased(event);
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
        
		if (event.isPopupTrigger()) {
            this.permissionGroupEditForm.showPopupMenu(event);
        }
	}
}
