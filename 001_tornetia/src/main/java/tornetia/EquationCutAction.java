/*
 * Hands a click to cutEquation on the FrmEquation passed at construction; all of the cut logic
 * runs there.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationCutAction implements ActionListener {
  
  private FrmEquation equation;
  
  EquationCutAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    equation.cutEquation();
  }
  //Action Listener
}
