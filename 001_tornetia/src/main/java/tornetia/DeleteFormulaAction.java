/*
 * Deletes the formula selected in the shared formula table once the user confirms. It reads the
 * name from model column 0 of the selected row and asks a yes/no question. It then checks the name
 * through WebServiceOps, and only when that check returns "0" does it send the delete request and
 * remove the row; otherwise it tells the user the formula was not created by them.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

final class DeleteFormulaAction implements ActionListener {
  
  private FrmEquation equation;
  
  DeleteFormulaAction(FrmEquation equation) {
    this.equation = equation;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    JDialog parent = (JDialog) equation.mainPanel.getTopLevelAncestor();
    // A row must be selected, because getSelectedRow gives -1 when none is and that index is
    // passed straight to the model.
    String formula = FrmEquation.formulaTable.getModel().getValueAt(FrmEquation.formulaTable.getSelectedRow(), 0).toString();
    CommonMethods.setLookFeel("Metal");
    QuestionBox qb = new QuestionBox(parent, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Delete Formula", TorneTia.lang), SQLiteAPI.getTranslate("Are you sure you want to delete the", TorneTia.lang) + "\n" + SQLiteAPI.getTranslate("formula", TorneTia.lang) + " " + formula + "?", true);
    String selectedValue = qb.getSelectionValue();
    // Only the literal "Yes" goes on; any other value from the question box leaves the table and
    // server untouched.
    if (selectedValue.equals("Yes")) {
      String result = WebServiceOps.getOpCheckFormula(formula);
      if (result.equals("0")) {
        WebServiceAPI.opISQ("deleteformula", formula, WebServiceAPI.loginToken());
        DefaultTableModel model = (DefaultTableModel) FrmEquation.formulaTable.getModel();
        // The server request goes out before the local row is removed, and the row index is read
        // from the selection again at this point.
        model.removeRow(FrmEquation.formulaTable.getSelectedRow());
        CommonMethods.setLookFeel("Metal");
        new MsgBox(parent, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Formula", TorneTia.lang), SQLiteAPI.getTranslate("Formula is deleted successfully.", TorneTia.lang), true);
      } else {
        CommonMethods.setLookFeel("Metal");
        new MsgBox(parent, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Formula", TorneTia.lang), SQLiteAPI.getTranslate("Formula cannot be deleted because", TorneTia.lang) + " \n" + SQLiteAPI.getTranslate("it was not created by you.", TorneTia.lang), true);
      }
    }
  }
  //Action Listener
}
