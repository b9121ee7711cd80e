/*
 * Opens the formula editor prefilled from the selected row of the shared formula table. It reads
 * the name, equation, description and share flag as strings from model columns 0 to 3 of that row
 * and hands all four to openCreateFormula on the FrmEquation.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationSubmitFormulaAction implements ActionListener {
  
  private FrmEquation equation;
  
  EquationSubmitFormulaAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    String start = FrmEquation.formulaTable.getModel().getValueAt(FrmEquation.formulaTable.getSelectedRow(), 0).toString();
    String formulaEquation = FrmEquation.formulaTable.getModel().getValueAt(FrmEquation.formulaTable.getSelectedRow(), 1).toString();
    String description = FrmEquation.formulaTable.getModel().getValueAt(FrmEquation.formulaTable.getSelectedRow(), 2).toString();
    String share = FrmEquation.formulaTable.getModel().getValueAt(FrmEquation.formulaTable.getSelectedRow(), 3).toString();
    equation.openCreateFormula(start, formulaEquation, description, share);
  }
  //Action Listener
}
