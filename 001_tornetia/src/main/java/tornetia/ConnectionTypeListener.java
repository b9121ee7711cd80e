/*
 * Reacts to a change of the connection type combo by relabelling the settings button and deciding
 * whether the migrate button is shown.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectionTypeListener implements ActionListener {
   private PanelLogin panel;

   ConnectionTypeListener(PanelLogin panelLogin) {
      super();
      this.panel = panelLogin;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      // With no selected item nothing changes.
      if (this.panel.dbTypeCombo.getSelectedItem() != null) {
         // The selection is translated back to its English key so that the comparison works in any
         // interface language.
         if (SQLiteAPI.reverseTranslate(this.panel.dbTypeCombo.getSelectedItem().toString(), TorneTia.lang).equals("Network Drive")) {
            this.panel.serverSettingsButton.setText(SQLiteAPI.getTranslate("Clear Settings", TorneTia.lang));
         } else {
            this.panel.serverSettingsButton.setText(SQLiteAPI.getTranslate("Server Settings", TorneTia.lang));
            // Migrate is shown only for types other than network drive, when uploads are not
            // allowed and the user type is Administrator or Super User; every other case falls
            // through and hides it.
            if (!this.panel.allowUpload && (WebServiceAPI.usertype.equals("Administrator") || WebServiceAPI.usertype.equals("Super User"))) {
               this.panel.migrateButton.setVisible(true);
               return;
            }
         }

         this.panel.migrateButton.setVisible(false);
      }

   }
}
