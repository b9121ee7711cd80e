package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearFilterListener implements ActionListener {
   private PanelPermissionGroupMain panel;

   ClearFilterListener(PanelPermissionGroupMain panelLogin) {
      super();
      this.panel = panelLogin;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      this.panel.filterText = "";
   }
}
