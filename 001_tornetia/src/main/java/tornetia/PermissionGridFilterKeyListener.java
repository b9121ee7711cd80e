/*
 * Handles keys for the grid side of the permission form. Delete and Ctrl+C act on permissionTable,
 * and typed characters build gridFilterText, which filters column 1 and appears in
 * gridFilterLabel.
 */
package tornetia;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PermissionGridFilterKeyListener extends KeyAdapter {
  
  private FrmCompanyPermission permission;
  
  PermissionGridFilterKeyListener(FrmCompanyPermission permission) {
    this.permission = permission;
  }
  
  //Key Listener
  public final void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_DELETE) {
      // Delete moves entries only when permissionTable has a selected row, calling movePermission
      // with permissionTable first.
      if (permission.permissionTable.getSelectedRow() != -1) {
        permission.movePermission(permission.permissionTable, permission.gridTable);
      }
    }
    
    if (e.getKeyCode() == KeyEvent.VK_C) {
      if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
        permission.copyPermission(permission.permissionTable);
      }
    }
  }
  
  public final void keyTyped(KeyEvent e) {
    // The grid timer is stopped before the text changes and restarted after filtering, so each
    // keystroke restarts its delay.
    permission.gridFilterTimer.stop();
    if (e.getKeyChar() == KeyEvent.VK_DELETE) {
      permission.gridFilterText = "";
    } else {
      if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
        // Backspace on an empty filter does nothing; on "abc" it leaves "ab".
        if (permission.gridFilterText.length() - 1 >= 0) {
          permission.gridFilterText = permission.gridFilterText.substring(0, permission.gridFilterText.length() - 1);
        }
      } else if (!Character.isISOControl(e.getKeyChar())) {
        permission.gridFilterText += e.getKeyChar();
      }
    }
    // The label prefix is translated for the current language before the filter text is appended.
    permission.gridFilterLabel.setText(SQLiteAPI.getTranslate("Filter", TorneTia.lang) + ": " + permission.gridFilterText);
    permission.filterTable(1, permission.gridFilterText);
    permission.gridFilterTimer.start();
  }
  //Key Listener
}
