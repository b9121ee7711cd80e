/*
 * Button action that passes each click straight to the permission group panel's delete method and
 * holds no state beyond the panel reference.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeletePermissionGroupListener implements ActionListener {
   private PanelPermissionGroupMain panel;

   DeletePermissionGroupListener(PanelPermissionGroupMain panel) {
      super();
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      this.panel.deletePermissionGroup();
   }
}
