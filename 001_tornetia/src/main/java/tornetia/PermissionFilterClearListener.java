/*
 * Button handler that resets the owning permission form's permissionFilterText to the empty string
 * whenever it fires.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionFilterClearListener implements ActionListener {
   private FrmUserPermission owner;

   PermissionFilterClearListener(FrmUserPermission permission) {
      this.owner = permission;
   }

   public final void actionPerformed(ActionEvent event) {
      owner.permissionFilterText = "";
   }
}
