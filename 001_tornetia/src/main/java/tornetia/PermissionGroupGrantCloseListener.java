/*
 * Closes the grant form by disposing it when the bound action fires; nothing is saved along this
 * path.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionGroupGrantCloseListener implements ActionListener {

	private FrmPermissionGroupGrant grantForm;
	
    PermissionGroupGrantCloseListener(FrmPermissionGroupGrant form) {
		this.grantForm = form;	   
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
    	
    		this.grantForm.dispose();
    }
}
