/*
 * Runs the file chooser, then shows the short polling checkbox only when the database path field
 * is not empty.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectFileListener implements ActionListener {
   private PanelLogin panel;

   SelectFileListener(PanelLogin panel) {
      super();
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      // selectFile has to finish first so that the visibility check reads the updated path.
      this.panel.selectFile();
      if (PanelLogin.dbPathField.getText().equals("")) {
         this.panel.shortPollingCheckBox.setVisible(false);
      } else {
         this.panel.shortPollingCheckBox.setVisible(true);
      }

   }
}
