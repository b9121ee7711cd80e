/*
 * Hands a click to removeEquationRows on the FrmEquation given at construction, which decides
 * which rows are removed.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationRemoveRowsAction implements ActionListener {
  
  private FrmEquation equation;
  
  EquationRemoveRowsAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    equation.removeEquationRows();
  }
  //Action Listener
}
