package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationSaveAction implements ActionListener {
  
  private FrmEquation equation;
  
  EquationSaveAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    equation.saveEquations();
  }
  //Action Listener
}
