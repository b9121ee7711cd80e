/*
 * On each action, looks up FrmManage.workbookname as an active object. If the lookup throws and
 * the name has no "http", the whole process exits. Otherwise the active workbook is fetched
 * through the add-in named FrmManage.addinname.
 */
package tornetia;

import excel.ClassFactory;
import excel._Workbook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WorkbookCheckListener implements ActionListener {
   WorkbookCheckListener(FrmManage form) {
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      try {
         ClassFactory.getActiveObject(FrmManage.workbookname);
      } catch (Exception e) {
         // Workbooks opened from a URL are reached through the add-in instead
         if (FrmManage.workbookname.contains("http")) {
            // The result is discarded; the check passes simply if this chain completes without an
            // exception.
            ClassFactory.getActiveObject(FrmManage.addinname).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
         } else {
            System.exit(0);
         }
      }

   }
}
