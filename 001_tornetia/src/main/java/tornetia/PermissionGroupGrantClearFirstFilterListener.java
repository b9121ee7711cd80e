/*
 * Resets the grant form's first filter text to empty; it changes only that field and does not
 * touch the label, the timer or the table filter.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionGroupGrantClearFirstFilterListener implements ActionListener {

	private FrmPermissionGroupGrant grantForm;
	
    PermissionGroupGrantClearFirstFilterListener(FrmPermissionGroupGrant form) {
		this.grantForm = form;	   
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
    	
    		this.grantForm.firstFilterText = "";
    }
}
