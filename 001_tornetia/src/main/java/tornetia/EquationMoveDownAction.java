/*
 * Hands a click to moveEquationDown on the FrmEquation given at construction, which performs the
 * actual row move.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationMoveDownAction implements ActionListener {
  
  private FrmEquation equation;
  
  EquationMoveDownAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    equation.moveEquationDown();
  }
  //Action Listener
}
