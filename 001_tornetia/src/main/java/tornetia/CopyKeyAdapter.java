/*
 * Listens for key presses on the manage form. Pressing C with the Ctrl modifier set copies the
 * table's selected rows through FrmManage.copySelectedRows; every other key is ignored.
 */
package tornetia;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CopyKeyAdapter extends KeyAdapter {
   private FrmManage form;

   CopyKeyAdapter(FrmManage form) {
      this.form = form;
   }

   @Override
   public final void keyPressed(KeyEvent event) {
      // Ctrl+C
      if (event.getKeyCode() == KeyEvent.VK_C && (event.getModifiers() & InputEvent.CTRL_MASK) != 0) {
         FrmManage.copySelectedRows(this.form, this.form.table);
      }

   }
}
