package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class NetworkLabelMouseListener extends MouseAdapter {
   private PanelLogin panel;

   NetworkLabelMouseListener(PanelLogin panel) {
      super();
      this.panel = panel;
   }

   public final void mouseClicked(MouseEvent mouseEvent) {
      if (this.panel.networkLabel.getText().equals(SQLiteAPI.getTranslate("Network", TorneTia.lang) + " >>")) {
         PanelLogin.ownerDialog.setSize((int)(1020.0F * this.panel.scale), (int)(620.0F * this.panel.scale));
         this.panel.networkLabel.setText(SQLiteAPI.getTranslate("Network", TorneTia.lang) + " <<");
      } else {
         PanelLogin.ownerDialog.setSize((int)(700.0F * this.panel.scale), (int)(620.0F * this.panel.scale));
         this.panel.networkLabel.setText(SQLiteAPI.getTranslate("Network", TorneTia.lang) + " >>");
      }

   }

   public final void mouseEntered(MouseEvent mouseEvent) {
      this.panel.networkLabel.setForeground(this.panel.networkLabel.getForeground().brighter());
   }

   public final void mouseExited(MouseEvent mouseEvent) {
      this.panel.networkLabel.setForeground(this.panel.networkLabel.getForeground().darker());
   }
}
