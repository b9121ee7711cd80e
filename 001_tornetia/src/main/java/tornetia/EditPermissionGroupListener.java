/*
 * Button action that forwards each click to the permission group panel's edit method and keeps no
 * state of its own.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditPermissionGroupListener implements ActionListener {
   private PanelPermissionGroupMain panel;

   EditPermissionGroupListener(PanelPermissionGroupMain panel) {
      super();
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      this.panel.editPermissionGroup();
   }
}
