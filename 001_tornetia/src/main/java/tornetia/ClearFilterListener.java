/*
 * Sets the permission group panel's filter text to empty but does not refilter the table or update
 * the status label itself.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearFilterListener implements ActionListener {
   private PanelPermissionGroupMain panel;

   ClearFilterListener(PanelPermissionGroupMain panel) {
      super();
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      this.panel.filterText = "";
   }
}
