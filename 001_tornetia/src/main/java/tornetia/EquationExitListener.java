/*
 * Shuts the application down from the equation form. It clears the eevt listen flag and calls
 * enableSelection(true), then restores Excel's calculation mode from pendingMessage, then exits.
 */
package tornetia;

import excel.XlCalculation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationExitListener implements ActionListener {
   private FrmEquation form;

   EquationExitListener(FrmEquation form) {
      this.form = form;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // These resets must come before System.exit, because the exit ends the process and no later
      // step runs.
      this.form.eevt.listen = false;
      this.form.eevt.enableSelection(true);
      // "-4105" is Excel's automatic calculation mode
      if (TorneTia.pendingMessage.equals("-4105")) {
         TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
      } else {
         TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
      }

      System.exit(0);
   }
}
