/*
 * A double click calls movePermission with permissionTable first, as PermissionAddAction does, and
 * a popup trigger opens the grid popup.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PermissionMouseListener extends MouseAdapter {
  
  private FrmCompanyPermission permission;
  
  PermissionMouseListener(FrmCompanyPermission permission) {
    this.permission = permission;
  }
  
  //Mouse Listener
  public final void mouseClicked(MouseEvent e) {
    // Consuming the event marks it handled, and an event already consumed elsewhere is skipped.
    if (e.getClickCount() == 2 && !e.isConsumed()) {
      e.consume();
      permission.movePermission(permission.permissionTable, permission.gridTable);
    }
  }
  
  /**
   * Press is routed to mouseReleased because platforms differ in whether the popup trigger comes
   * with press or release.
   */
  public final void mousePressed(MouseEvent e) {
    mouseReleased(e);
  }

  public final void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      permission.showGridPopup(e);
    }
  }
  //Mouse Listener
}
