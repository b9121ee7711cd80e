/*
 * Tries to attach to the already-open workbook at the stored path; if that fails, it attaches
 * through the workbook URL for web paths and otherwise ends the process.
 */
package tornetia;

import excel.ClassFactory;
import excel._Workbook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WorkbookConnectListener implements ActionListener {
   private final String workbookPath;
   private final String workbookUrl;

   WorkbookConnectListener(PanelLogin panel, String workbookPath, String workbookUrl) {
      this.workbookPath = workbookPath;
      this.workbookUrl = workbookUrl;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      try {
         ClassFactory.getActiveObject(this.workbookPath);
      } catch (Exception e) {
         // Any path containing "http" counts as a web path, and the queried workbook interface is
         // thrown away rather than kept.
         if (this.workbookPath.contains("http")) {
            ClassFactory.getActiveObject(this.workbookUrl)
               .getApplication()
               .getActiveWorkbook()
               .queryInterface(_Workbook.class);
            return;
         }

         // A path without "http" that cannot be attached to stops the application.
         System.exit(0);
      }
   }
}
