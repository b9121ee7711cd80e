/*
 * Closes the FrmCompanyEdit form it holds by disposing it when the bound control fires, without
 * saving anything first.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CompanyEditCloseAction implements ActionListener {
  
  private FrmCompanyEdit edit;
  
  CompanyEditCloseAction(FrmCompanyEdit edit) {
    this.edit = edit;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    edit.dispose(); // Close Form
  }
  //Action Listener
}
