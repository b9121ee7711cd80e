package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionGroupGrantRefreshListener implements ActionListener {

	private FrmPermissionGroupGrant grantForm;
	
    PermissionGroupGrantRefreshListener(FrmPermissionGroupGrant form) {
		this.grantForm = form;	   
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
    		FrmPermissionGroupGrant.transferRows(this.grantForm, this.grantForm.firstTable, this.grantForm.secondTable);
    }
}
