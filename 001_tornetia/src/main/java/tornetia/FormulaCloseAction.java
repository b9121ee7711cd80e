/*
 * Disposes the FrmCreateFormula dialog on a click, leaving its text fields as they are, unlike the
 * cancel mouse listener.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FormulaCloseAction implements ActionListener {
  
  private FrmCreateFormula formula;
  
  FormulaCloseAction(FrmCreateFormula formula) {
    this.formula = formula;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    formula.dialog.dispose();
  }
  //Action Listener
}
