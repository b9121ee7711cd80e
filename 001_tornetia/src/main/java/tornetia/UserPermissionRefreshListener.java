/*
 * Asks the owning permission form to refresh by passing its user permission table and permission
 * table to refreshPermissions when the action fires.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserPermissionRefreshListener implements ActionListener {
   private FrmUserPermission owner;

   UserPermissionRefreshListener(FrmUserPermission permission) {
      this.owner = permission;
   }

   public final void actionPerformed(ActionEvent event) {
      owner.refreshPermissions(this.owner.userPermissionTable, this.owner.permissionTable);
   }
}
