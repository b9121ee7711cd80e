/*
 * Forwards a click to addTorneTia on the FrmEquation it holds, passing "table" as the mode
 * argument.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationAddTorneTiaTableAction implements ActionListener {
  
  private FrmEquation equation;
  
  EquationAddTorneTiaTableAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    equation.addTorneTia("table");
  }
  //Action Listener
}
