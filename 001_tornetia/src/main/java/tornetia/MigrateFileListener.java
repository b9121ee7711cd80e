/*
 * Button action that hands each click to the login panel's file migration method.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MigrateFileListener implements ActionListener {
   private PanelLogin panel;

   MigrateFileListener(PanelLogin panel) {
      super();
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      this.panel.migrateFile();
   }
}
