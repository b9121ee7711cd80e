/*
 * Opens the user permission form's popup on a popup trigger. Both press and release are checked
 * because platforms differ in which one reports isPopupTrigger.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class UserPermissionMouseListener extends MouseAdapter {

	private FrmUserPermission userPermissionForm;
	
    UserPermissionMouseListener(FrmUserPermission form) {
		this.userPermissionForm = form;	   
    }
    
    @Override
    public final void mousePressed(MouseEvent event) {
		mouseReleased(event);
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
        
		if (event.isPopupTrigger()) {
            FrmUserPermission.showPopup(this.userPermissionForm, event);
        }
    }
}
