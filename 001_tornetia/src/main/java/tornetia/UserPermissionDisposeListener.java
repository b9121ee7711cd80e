/*
 * Closes the owning permission form by disposing it when the action fires, without saving anything
 * first.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserPermissionDisposeListener implements ActionListener {
   private FrmUserPermission owner;
   UserPermissionDisposeListener(FrmUserPermission permission) {
      this.owner = permission;
   }

   public final void actionPerformed(ActionEvent event) {
      owner.dispose();
   }
}
