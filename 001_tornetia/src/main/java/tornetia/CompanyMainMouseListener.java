/*
 * Mouse handler for the company panel: a popup-trigger press or release opens its context menu,
 * and a double click opens the company permission editor.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CompanyMainMouseListener extends MouseAdapter {
   private PanelCompanyMain panel;

   CompanyMainMouseListener(PanelCompanyMain panel) {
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
         PanelCompanyMain.showPopupMenu(this.panel, mouseEvent);
      }

   }

   public final void mouseClicked(MouseEvent mouseEvent) {
      // An event already consumed by another listener is skipped, and consuming it here keeps the
      // editor from opening twice.
      if (mouseEvent.getClickCount() == 2 && !mouseEvent.isConsumed()) {
         mouseEvent.consume();
         this.panel.editCompanyPermission();
      }

   }
}
