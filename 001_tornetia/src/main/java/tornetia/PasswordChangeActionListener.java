/*
 * Opens a password change window over the login dialog and passes it the workbook path and the
 * user ID currently typed in the field.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordChangeActionListener implements ActionListener {
   PasswordChangeActionListener(PanelLogin panel) {
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      new FrmPasswordChange(PanelLogin.ownerDialog, PanelLogin.workbookPath, PanelLogin.userIdField.getText(), PanelLogin.ownerDialog.getLocation(), false);
   }
}
