package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class EyeIconMouseListener extends MouseAdapter {
   EyeIconMouseListener(PanelLogin panel) {
   }

   public final void mousePressed(MouseEvent mouseEvent) {
      PanelLogin.passwordField.setEchoChar('\u0000');
   }

   public final void mouseReleased(MouseEvent mouseEvent) {
      PanelLogin.passwordField.setEchoChar('*');
   }
}
