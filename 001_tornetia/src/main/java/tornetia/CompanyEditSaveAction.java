/*
 * Hands a click to saveCompany on the FrmCompanyEdit it holds; the form is not closed by this
 * listener.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CompanyEditSaveAction implements ActionListener {
  
  private FrmCompanyEdit edit;
  
  CompanyEditSaveAction(FrmCompanyEdit edit) {
    this.edit = edit;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    edit.saveCompany();
  }
  //Action Listener
}
