/*
 * Disposes the FrmCompanyPermission window on a click without saving; PermissionSaveAndCloseAction
 * is the path that saves first.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionCloseAction implements ActionListener {
  
  private FrmCompanyPermission permission;
  
  PermissionCloseAction(FrmCompanyPermission permission) {
    this.permission = permission;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    permission.dispose();
  }
  //Action Listener
}
