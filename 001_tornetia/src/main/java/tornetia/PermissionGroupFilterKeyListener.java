/*
 * Builds the permission group filter from keystrokes typed into the table, refilters after each
 * one, and copies the selected rows on Ctrl+C.
 */
package tornetia;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PermissionGroupFilterKeyListener extends KeyAdapter {
   private PanelPermissionGroupMain panel;

   PermissionGroupFilterKeyListener(PanelPermissionGroupMain panel) {
      super();
      this.panel = panel;
   }

   public final void keyPressed(KeyEvent keyEvent) {
      // Ctrl+C
      if (keyEvent.getKeyCode() == KeyEvent.VK_C && (keyEvent.getModifiers() & InputEvent.CTRL_MASK) != 0) {
         this.panel.copySelectedRows();
      }

   }

   public final void keyTyped(KeyEvent keyEvent) {
      // The reload timer is stopped here and started again after filtering, so its delay begins
      // anew after each keystroke.
      this.panel.reloadTimer.stop();
      // A typed delete character clears the whole filter.
      if (keyEvent.getKeyChar() == KeyEvent.VK_DELETE) {
         this.panel.filterText = "";
      } else if (keyEvent.getKeyChar() == '\b') {
         // Backspace on an empty filter leaves it empty; on "ab" it gives "a".
         if (this.panel.filterText.length() - 1 >= 0) {
            this.panel.filterText = this.panel.filterText.substring(0, this.panel.filterText.length() - 1);
         }
      } else if (!Character.isISOControl(keyEvent.getKeyChar())) {
         // Only printable characters are appended, so other control characters such as Tab leave
         // the filter unchanged.
         this.panel.filterText = this.panel.filterText + keyEvent.getKeyChar();
      }

      this.panel
         .statusLabel
         .setText(SQLiteAPI.getTranslate("Filter", TorneTia.lang) + ": " + this.panel.filterText);
      this.panel.filterTable(this.panel.filterText);
      this.panel.reloadTimer.start();
   }
}
