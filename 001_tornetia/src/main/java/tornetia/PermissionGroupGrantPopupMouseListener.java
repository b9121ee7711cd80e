/*
 * Shows the grant form's second-table popup on a popup trigger. The press is forwarded to the
 * release handler because platforms differ in which event carries the trigger.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PermissionGroupGrantPopupMouseListener extends MouseAdapter {

	private FrmPermissionGroupGrant grantForm;
	
    PermissionGroupGrantPopupMouseListener(FrmPermissionGroupGrant form) {
		this.grantForm = form;	   
    }
    
    @Override
    public final void mousePressed(MouseEvent event) {
        mouseReleased(event);
    }

    @Override
    public final void mouseReleased(MouseEvent event) {

        if (event.isPopupTrigger()) {
            FrmPermissionGroupGrant.showSecondTablePopup(this.grantForm, event);
        }
    }
}
