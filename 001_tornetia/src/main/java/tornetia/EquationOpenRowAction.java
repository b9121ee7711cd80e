/*
 * Reads the value in column 0 of the selected row of the shared equation table and passes it as a
 * string to previewData on the FrmEquation; a row must be selected.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationOpenRowAction implements ActionListener {
  
  private FrmEquation equation;
  
  EquationOpenRowAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    String start = FrmEquation.equationTable.getValueAt(FrmEquation.equationTable.getSelectedRow(), 0).toString();
    equation.previewData(start);
  }
  //Action Listener
}
