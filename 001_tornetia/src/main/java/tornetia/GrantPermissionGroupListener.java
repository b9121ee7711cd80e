/*
 * Button action that forwards each click to the permission group panel's grant method and keeps no
 * state of its own.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GrantPermissionGroupListener implements ActionListener {
   private PanelPermissionGroupMain panel;

   GrantPermissionGroupListener(PanelPermissionGroupMain panel) {
      super();
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      this.panel.grantPermissionGroup();
   }
}
