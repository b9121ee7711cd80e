/*
 * When the bound action fires, moves the selected rows of the permission table into the user
 * permission table through FrmUserPermission.transferRows. The reverse move is bound to Delete in
 * UserPermissionKeyListener.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserPermissionActionListener implements ActionListener {

	private FrmUserPermission userPermissionForm;
	
    UserPermissionActionListener(FrmUserPermission form) {
		this.userPermissionForm = form;	   
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
    		FrmUserPermission.transferRows(this.userPermissionForm, this.userPermissionForm.permissionTable, this.userPermissionForm.userPermissionTable);
    }
}
