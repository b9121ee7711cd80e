package tornetia;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ResetPasswordLabelMouseListener extends MouseAdapter {
   private PanelLogin panel;

   ResetPasswordLabelMouseListener(PanelLogin panel) {
      super();
      this.panel = panel;
   }

   public final void mouseClicked(MouseEvent mouseEvent) {
      if (mouseEvent.getClickCount() == 2) {
         if ((
            new QuestionBox(
               PanelLogin.ownerDialog,
               new Point(
                  PanelLogin.ownerDialog.getLocation().x + (int)(50.0F * this.panel.scale), PanelLogin.ownerDialog.getLocation().y + (int)(50.0F * this.panel.scale)
               ),
               SQLiteAPI.getTranslate("Reset Password", TorneTia.lang),
               "\n "
                  + SQLiteAPI.getTranslate("Do you really want to reset your password", TorneTia.lang)
                  + "?\n",
               false
            )
         )
            .getSelectionValue()
            .equals("Yes")) {
            if (WebServiceAPI.opResetPassword(PanelLogin.userIdField.getText()).equals("Error")) {
               new MsgBox(
                  PanelLogin.ownerDialog,
                  new Point(
                     PanelLogin.ownerDialog.getLocation().x + (int)(50.0F * this.panel.scale), PanelLogin.ownerDialog.getLocation().y + (int)(50.0F * this.panel.scale)
                  ),
                  SQLiteAPI.getTranslate("Login", TorneTia.lang),
                  "\n " + SQLiteAPI.getTranslate("Error resetting password", TorneTia.lang) + ".\n",
                  false
               );
            } else {
               new MsgBox(
                  PanelLogin.ownerDialog,
                  new Point(
                     PanelLogin.ownerDialog.getLocation().x + (int)(50.0F * this.panel.scale), PanelLogin.ownerDialog.getLocation().y + (int)(50.0F * this.panel.scale)
                  ),
                  SQLiteAPI.getTranslate("Login", TorneTia.lang),
                  "\n " + SQLiteAPI.getTranslate("Password resetted successfully", TorneTia.lang) + ".\n",
                  false
               );
            }
         }
      }
   }

   public final void mouseEntered(MouseEvent mouseEvent) {
      this.panel.resetPasswordLabel.setForeground(this.panel.resetPasswordLabel.getForeground().brighter());
   }

   public final void mouseExited(MouseEvent mouseEvent) {
      this.panel.resetPasswordLabel.setForeground(this.panel.resetPasswordLabel.getForeground().darker());
   }
}
