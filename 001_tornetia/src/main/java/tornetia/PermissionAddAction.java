/*
 * Calls movePermission with permissionTable first and gridTable second, the reverse of
 * PermissionRemoveAction, to carry entries between the two tables.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionAddAction implements ActionListener {
  
  private FrmCompanyPermission permission;
  
  PermissionAddAction(FrmCompanyPermission permission) {
    this.permission = permission;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    permission.movePermission(permission.permissionTable, permission.gridTable);
  }
  //Action Listener
}
