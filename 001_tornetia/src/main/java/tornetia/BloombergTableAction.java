/*
 * Forwards a click to the FrmEquation given at construction, calling its add routine for this data
 * source with the mode "table".
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BloombergTableAction implements ActionListener {
  
  private FrmEquation equation;
  
  BloombergTableAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    equation.addBloomberg("table");
  }
  //Action Listener
}
