/*
 * Saves permissions, disposes the window, then calls PanelUserMain.loadlist last, after the save
 * has already run.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionSaveAndCloseAction implements ActionListener {
  
  private FrmCompanyPermission permission;
  
  PermissionSaveAndCloseAction(FrmCompanyPermission permission) {
    this.permission = permission;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    permission.savePermissions();
    permission.dispose();
    PanelUserMain.loadlist();
  }
  //Action Listener
}
