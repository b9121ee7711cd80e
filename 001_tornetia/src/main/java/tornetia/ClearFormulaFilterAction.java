/*
 * On a click, sets gridFilterText on the FrmCompanyPermission it holds to an empty string and only
 * that; no table or label is refreshed here.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearFormulaFilterAction implements ActionListener {
  
  private FrmCompanyPermission permission;
  
  ClearFormulaFilterAction(FrmCompanyPermission permission) {
    this.permission = permission;
  }
  
  //Action Listener
  public final void actionPerformed(ActionEvent e) {
    permission.gridFilterText = "";
  }
  //Action Listener
}
