/*
 * Restores Excel's calculation mode from TorneTia.pendingMessage and then exits. Any value other
 * than "-4105" gives manual mode. System.exit ends the whole JVM, not only this window.
 */
package tornetia;

import excel.XlCalculation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CalculationResetListener implements ActionListener {
   CalculationResetListener(FrmManage form) {
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // "-4105" is Excel's automatic calculation mode
      if (TorneTia.pendingMessage.equals("-4105")) {
         TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
      } else {
         TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
      }

      System.exit(0);
   }
}
