/*
 * Hands a click to pasteEquation on the FrmEquation passed at construction; all of the paste logic
 * runs there.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationPasteAction implements ActionListener {
  
  private FrmEquation equation;
  
  EquationPasteAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    equation.pasteEquation();
  }
  //Action Listener
}
