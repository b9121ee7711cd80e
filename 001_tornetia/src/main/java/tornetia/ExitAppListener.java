/*
 * Exit button action that stops event listening, re-enables selection, sets the application's
 * calculation mode and ends the process.
 */
package tornetia;

import excel.XlCalculation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitAppListener implements ActionListener {
   private PanelLogin panel;

   ExitAppListener(PanelLogin panel) {
      super();
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      this.panel.excelEvents.listen = false;
      this.panel.excelEvents.enableSelection(true);
      // Automatic calculation is chosen only when the pending message equals "-4105"; any other
      // value sets it to manual.
      if (TorneTia.pendingMessage.equals("-4105")) {
         TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
      } else {
         TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
      }

      // Everything above has to run first, because exit ends the JVM at once.
      System.exit(0);
   }
}
