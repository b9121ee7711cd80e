/*
 * Saves a formula from the FrmCreateFormula dialog to the web service and mirrors it into a
 * JTable. It rejects a blank name or equation, checks the name through WebServiceOps, then sends
 * one delimited record. Depending on whether the constructor got an empty source name, it either
 * appends a row or updates the selected row.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

final class FormulaSaveAction implements ActionListener {
  
  private FrmCreateFormula formula;
  /**
   * Name of the formula being edited, or an empty string for a new one; equals is called on it, so
   * it must not be null.
   */
  private final String sourceName;
  /**
   * Table that receives the new or changed row; in the create case its model must be a
   * DefaultTableModel.
   */
  private final JTable table;
  
  FormulaSaveAction(FrmCreateFormula formula, String source, JTable table) {
    this.formula = formula;
    sourceName = source;
    this.table = table;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    // Each blank check shows a message and returns, leaving the dialog open for the user to
    // correct the field.
    if (formula.formulaText.getText().length() == 0) {
      new MsgBox(formula.dialog, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Missing Info", TorneTia.lang), SQLiteAPI.getTranslate("Formula cannot be blank.", TorneTia.lang), true);
      CommonMethods.setLookFeel("Nimbus");
      return;
    }
    if (formula.equationText.getText().length() == 0) {
      new MsgBox(formula.dialog, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Missing Info", TorneTia.lang), SQLiteAPI.getTranslate("Equation cannot be blank.", TorneTia.lang), true);
      CommonMethods.setLookFeel("Nimbus");
      return;
    }
    
    if (formula.formulaText.getText().length() == 0 || formula.equationText.getText().length() == 0) {
      return;
    }
    
    // Only a reply of "0" lets the save go on; any other reply is reported as the name already
    // being used.
    String checkFormula = WebServiceOps.getOpCheckFormula(formula.formulaText.getText());
    if (checkFormula.equals("0")) {
      // Record fields are joined by this separator in a fixed order: name, equation, description,
      // share flag, source name.
      String documentSQL = "@|+";
      String newSourceName = "";
      // With no source name the new name becomes the source, so a new formula "abc" is sent with
      // source "abc".
      if (sourceName.equals("")) {
        newSourceName = formula.formulaText.getText().toString();
      } else {
        newSourceName = sourceName;
      }
      
      // Non-word characters in the name become underscores, so "my rate" is stored as "my_rate";
      // the table cell uses the same rule.
      WebServiceAPI.opISQ("formula", formula.formulaText.getText().toString().replaceAll("\\W", "_") + documentSQL + formula.equationText.getText().toString() + documentSQL + formula.descriptionText.getText().toString() + documentSQL + Boolean.toString(formula.shareCheckBox.isSelected()) + documentSQL + newSourceName, WebServiceAPI.loginToken());
      
      // This differs only when sourceName was empty, because the blank check guarantees a
      // non-empty name, so this branch is the create case.
      if (!newSourceName.equals(sourceName)) {
        final DefaultTableModel model = (DefaultTableModel) table.getModel();
        model.addRow(new Object[] { formula.formulaText.getText().toString().replaceAll("\\W", "_"), formula.equationText.getText().toString(), formula.descriptionText.getText().toString(), Boolean.toString(formula.shareCheckBox.isSelected()) });
        new MsgBox(formula.dialog, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Print", TorneTia.lang), SQLiteAPI.getTranslate("Formula is created successfully.", TorneTia.lang), true);
        CommonMethods.setLookFeel("Nimbus");
      } else {
        // The edit case writes all four columns into the currently selected row, so that row must
        // still be selected.
        table.getModel().setValueAt(formula.formulaText.getText().toString().replaceAll("\\W", "_"), table.getSelectedRow(), 0);
        table.getModel().setValueAt(formula.equationText.getText().toString(), table.getSelectedRow(), 1);
        table.getModel().setValueAt(formula.descriptionText.getText().toString(), table.getSelectedRow(), 2);
        table.getModel().setValueAt(Boolean.toString(formula.shareCheckBox.isSelected()), table.getSelectedRow(), 3);
        new MsgBox(formula.dialog, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Formula", TorneTia.lang), SQLiteAPI.getTranslate("Formula is changed successfully.", TorneTia.lang), true);
        CommonMethods.setLookFeel("Nimbus");
      }
    } else {
      new MsgBox(formula.dialog, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Formula", TorneTia.lang), SQLiteAPI.getTranslate("Formula", TorneTia.lang) + " " + formula.formulaText.getText().toString() + " " + SQLiteAPI.getTranslate("is already used.", TorneTia.lang), true);
      CommonMethods.setLookFeel("Nimbus");
      return;
    }
    // Reached only after a successful send; every failure path returns earlier and keeps the
    // dialog open.
    formula.dialog.dispose();
  }
  //Action Listener
}
