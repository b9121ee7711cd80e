/*
 * Action listener that shows the short polling checkbox when the database path field has text and
 * hides it when the field is empty, whatever fired the action.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShortPollingVisibilityListener implements ActionListener {
   private PanelLogin panel;

   ShortPollingVisibilityListener(PanelLogin panel) {
      super();
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      if (PanelLogin.dbPathField.getText().equals("")) {
         this.panel.shortPollingCheckBox.setVisible(false);
      } else {
         this.panel.shortPollingCheckBox.setVisible(true);
      }

   }
}
