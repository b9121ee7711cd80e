/*
 * Handles the settings button on the login panel: for the network drive connection type it asks
 * for confirmation and then wipes the stored settings; otherwise it opens the cloud database
 * settings.
 */
package tornetia;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteSettingsListener implements ActionListener {
   private PanelLogin panel;

   DeleteSettingsListener(PanelLogin panel) {
      super();
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      if (SQLiteAPI.reverseTranslate(this.panel.dbTypeCombo.getSelectedItem().toString(), TorneTia.lang).equals("Network Drive")) {
         String questionBoxSelection;
         // The question box sits 50 scaled pixels right and down from the owner dialog, for
         // example 100 pixels each way at scale 2.0, and only a "Yes" answer goes on.
         if ((questionBoxSelection = (
            new QuestionBox(
               PanelLogin.ownerDialog,
               new Point(
                  PanelLogin.ownerDialog.getLocation().x + (int)(50.0F * this.panel.scale), PanelLogin.ownerDialog.getLocation().y + (int)(50.0F * this.panel.scale)
               ),
               SQLiteAPI.getTranslate("Delete Settings", TorneTia.lang),
               "\n "
                  + SQLiteAPI.getTranslate("Do you really want to delete settings? Click 'Yes' to delete.", TorneTia.lang)
                  + "\n",
               false
            )
         )
            .getSelectionValue())
            .equals("Yes")) {
            // The stored settings, the in-memory connection fields and both internal database
            // files are all emptied, so no earlier connection details remain in any of them.
            SQLiteAPI.clearSettings();
            FrmUsersAndPermissions.db_type = "";
            FrmUsersAndPermissions.db_endpoint = "";
            FrmUsersAndPermissions.db_port = "";
            FrmUsersAndPermissions.db_name = "";
            FrmUsersAndPermissions.db_username = "";
            FrmUsersAndPermissions.db_password = "";
            CommonMethods.writeFile(PanelLogin.internalDbPath, "");
            CommonMethods.writeFile(PanelLogin.internalDb2Path, "");
            // After clearing, a message box tells the user that the settings were deleted.
            new MsgBox(
               PanelLogin.ownerDialog,
               PanelLogin.ownerDialog.getLocation(),
               "Settings",
               "\n " + SQLiteAPI.getTranslate("Settings deleted", TorneTia.lang) + "!\n",
               false
            );
         }
      } else {
         PanelLogin.openCloudDb();
      }
   }
}
