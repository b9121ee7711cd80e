/*
 * Shows the permission popup on the platform's popup trigger, checking both press and release
 * since platforms differ in which one carries it.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PermissionPopupMouseListener extends MouseAdapter {
  
  private FrmCompanyPermission permission;
  
  PermissionPopupMouseListener(FrmCompanyPermission permission) {
    this.permission = permission;
  }
  
  //Mouse Listener
  public final void mousePressed(MouseEvent e) {
    mouseReleased(e);
  }

  public final void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      permission.showPermissionPopup(e);
    }
  }
  //Mouse Listener
}
