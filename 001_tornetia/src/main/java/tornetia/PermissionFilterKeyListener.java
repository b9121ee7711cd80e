/*
 * Handles keys for the permission form. Delete and Ctrl+C act on gridTable, while typed characters
 * build filterText, which filters column 2 and is shown in filterLabel.
 */
package tornetia;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PermissionFilterKeyListener extends KeyAdapter {
  
  private FrmCompanyPermission permission;
  
  PermissionFilterKeyListener(FrmCompanyPermission permission) {
    this.permission = permission;
  }
  
  //Key Listener
  public final void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_DELETE) {
      // Delete moves entries only when gridTable has a selected row, calling movePermission with
      // gridTable first.
      if (permission.gridTable.getSelectedRow() != -1) {
        permission.movePermission(permission.gridTable, permission.permissionTable);
      }
    }
    
    if (e.getKeyCode() == KeyEvent.VK_C) {
      if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
        permission.copyPermission(permission.gridTable);
      }
    }
  }
  
  public final void keyTyped(KeyEvent e) {
    // The timer is stopped before the text changes and restarted after filtering, so each
    // keystroke restarts its delay.
    permission.filterTimer.stop();
    if (e.getKeyChar() == KeyEvent.VK_DELETE) {
      permission.filterText = "";
    } else {
      if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
        // Backspace on an empty filter does nothing; on "abc" it leaves "ab".
        if (permission.filterText.length() - 1 >= 0) {
          permission.filterText = permission.filterText.substring(0, permission.filterText.length() - 1);
        }
      } else if (!Character.isISOControl(e.getKeyChar())) {
        permission.filterText += e.getKeyChar();
      }
    }
    
    permission.filterLabel.setText("Filter: " + permission.filterText);
    permission.filterTable(2, permission.filterText);
    
    permission.filterTimer.start();
  }
  //Key Listener
}
