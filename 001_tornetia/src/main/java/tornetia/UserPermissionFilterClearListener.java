/*
 * Resets the owning permission form's userPermissionFilterText to the empty string when the action
 * fires; nothing else is refreshed.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserPermissionFilterClearListener implements ActionListener {
   private FrmUserPermission owner;

   UserPermissionFilterClearListener(FrmUserPermission permission) {
      this.owner = permission;
   }

   public final void actionPerformed(ActionEvent event) {
      owner.userPermissionFilterText = "";
   }
}
