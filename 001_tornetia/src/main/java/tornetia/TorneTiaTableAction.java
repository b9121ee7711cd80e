/*
 * Forwards a click to addTorneTia on the FrmEquation it holds with "table", the same call
 * EquationAddTorneTiaTableAction makes.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TorneTiaTableAction implements ActionListener {
  
  private FrmEquation equation;
  
  TorneTiaTableAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    equation.addTorneTia("table");
  }
  //Action Listener
}
