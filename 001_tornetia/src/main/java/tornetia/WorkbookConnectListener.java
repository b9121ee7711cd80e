package tornetia;

import excel.ClassFactory;
import excel._Workbook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WorkbookConnectListener implements ActionListener {
   private final String address;
   private final String workbookUrl;

   WorkbookConnectListener(PanelLogin panel, String address, String workbookUrl) {
      this.address = address;
      this.workbookUrl = workbookUrl;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      try {
         ClassFactory.getActiveObject(this.address);
      } catch (Exception e) {
         if (this.address.contains("http")) {
            ClassFactory.getActiveObject(this.workbookUrl)
               .getApplication()
               .getActiveWorkbook()
               .queryInterface(_Workbook.class);
            return;
         }

         System.exit(0);
      }
   }
}
