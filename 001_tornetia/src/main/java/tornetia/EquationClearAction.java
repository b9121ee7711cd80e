package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationClearAction implements ActionListener {
  
  private FrmEquation equation;
  
  EquationClearAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    equation.cutEquation();
  }
  //Action Listener
}
