/*
 * Exit action for the permission group panel: it turns off the panel's event listener, re-enables
 * selection, sets the calculation mode and ends the process.
 */
package tornetia;

import excel.XlCalculation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionGroupExitListener implements ActionListener {
   private PanelPermissionGroupMain panel;

   PermissionGroupExitListener(PanelPermissionGroupMain panel) {
      super();
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      this.panel.excelEventListener.listen = false;
      this.panel.excelEventListener.enableSelection(true);
      // A pending message of "-4105" selects automatic calculation, and anything else selects
      // manual.
      if (TorneTia.pendingMessage.equals("-4105")) {
         TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
      } else {
         TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
      }

      System.exit(0);
   }
}
