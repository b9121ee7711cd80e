/*
 * Saves the grant form's grants and then disposes the form, in that order, when the bound action
 * fires. If saveGrants throws, dispose is not reached and the form stays open.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionGroupGrantSaveAndCloseListener implements ActionListener {

	private FrmPermissionGroupGrant grantForm;
	
    PermissionGroupGrantSaveAndCloseListener(FrmPermissionGroupGrant form) {
		this.grantForm = form;	   
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {

    		FrmPermissionGroupGrant.saveGrants(this.grantForm);
    		this.grantForm.dispose();
    }
}
