/*
 * Hands a click to moveEquationUp on the FrmEquation given at construction, which performs the
 * actual row move.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationMoveUpAction implements ActionListener {
  
  private FrmEquation equation;
  
  EquationMoveUpAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    equation.moveEquationUp();
  }
  //Action Listener
}
