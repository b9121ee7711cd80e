/*
 * Shuts the program down after stopping the event listener, re-enabling selection and saving
 * equations, then sets the application's calculation mode and ends the JVM.
 */
package tornetia;

import excel.XlCalculation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitApplicationAction implements ActionListener {
  
  private FrmEquation equation;
  
  ExitApplicationAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    CommonMethods.setLookFeel("Nimbus");
    equation.eevt.listen = false;
    equation.eevt.enableSelection(true);
    // Saving must come before System.exit, which ends the process and would skip anything after
    // it.
    equation.saveEquations();
    // A pending message of "-4105" restores automatic calculation; any other value leaves
    // calculation set to manual.
    if (TorneTia.pendingMessage.equals("-4105")) {
      TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
    } else {
      TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);
    }
    System.exit(0);
  }
  //Action Listener
}
