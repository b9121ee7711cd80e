/*
 * When the bound action fires, moves the selected rows of the grant form's first table into its
 * second table through the form's static transferRows.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionGroupGrantAddListener implements ActionListener {

	private FrmPermissionGroupGrant grantForm;
	
    PermissionGroupGrantAddListener(FrmPermissionGroupGrant form) {
		this.grantForm = form;	   
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
    		FrmPermissionGroupGrant.transferRows(this.grantForm, this.grantForm.firstTable, this.grantForm.secondTable);
    }
}
