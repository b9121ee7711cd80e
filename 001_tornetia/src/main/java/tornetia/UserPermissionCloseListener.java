/*
 * Saves the owning permission form's changes through savePermissions and then disposes the form,
 * so the save runs while the form still exists.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserPermissionCloseListener implements ActionListener {
   private FrmUserPermission owner;

   UserPermissionCloseListener(FrmUserPermission permission) {
      this.owner = permission;
   }

   public final void actionPerformed(ActionEvent event) {
      owner.savePermissions(this.owner);
      this.owner.dispose();
   }
}
