package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditPermissionGroupListener implements ActionListener {
   private PanelPermissionGroupMain panel;

   EditPermissionGroupListener(PanelPermissionGroupMain panelLogin) {
      super();
      this.panel = panelLogin;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      this.panel.editPermissionGroup();
   }
}
