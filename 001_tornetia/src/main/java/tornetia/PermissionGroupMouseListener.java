/*
 * Mouse handler for the permission group table: a popup-trigger press or release opens the panel's
 * context menu, and a double click opens the group editor.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PermissionGroupMouseListener extends MouseAdapter {
   private PanelPermissionGroupMain panel;

   PermissionGroupMouseListener(PanelPermissionGroupMain panel) {
      super();
      this.panel = panel;
   }

   public final void mousePressed(MouseEvent mouseEvent) {
      // The popup trigger is checked on both press and release because platforms differ on which
      // event carries it.
      mouseReleased(mouseEvent);
   }

   public final void mouseReleased(MouseEvent mouseEvent) {
      if (mouseEvent.isPopupTrigger()) {
         this.panel.showPopupMenu(mouseEvent);
      }

   }

   public final void mouseClicked(MouseEvent mouseEvent) {
      // An event already consumed is skipped, and consuming it here keeps the editor from opening
      // twice.
      if (mouseEvent.getClickCount() == 2 && !mouseEvent.isConsumed()) {
         mouseEvent.consume();
         this.panel.editPermissionGroup();
      }

   }
}
