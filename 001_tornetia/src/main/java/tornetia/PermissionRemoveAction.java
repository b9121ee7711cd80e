/*
 * Calls movePermission with gridTable first and permissionTable second, the same call Delete makes
 * in PermissionFilterKeyListener, to carry entries back.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionRemoveAction implements ActionListener {
  
  private FrmCompanyPermission permission;
  
  PermissionRemoveAction(FrmCompanyPermission permission) {
    this.permission = permission;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    permission.movePermission(permission.gridTable, permission.permissionTable);
  }
  //Action Listener
}
