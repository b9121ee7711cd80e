package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationReloadAction implements ActionListener {
  
  private FrmEquation equation;
  
  EquationReloadAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    equation.reloadEquations();
  }
  //Action Listener
}
