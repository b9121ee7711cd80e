/*
 * Handles mouse input on the manage form: a double click edits the selected row, and a popup
 * trigger shows the form's popup menu.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableMouseAdapter extends MouseAdapter {
   private FrmManage form;

   TableMouseAdapter(FrmManage form) {
      this.form = form;
   }

   @Override
   public final void mouseClicked(MouseEvent event) {
      // The double click is consumed so that it opens the editor only once.
      if (event.getClickCount() == 2 && !event.isConsumed()) {
         event.consume();
         FrmManage.editSelectedRow(this.form);
      }

   }

   @Override
   public final void mousePressed(MouseEvent event) {
      // Presses are routed through the release check because platforms differ on which of the two
      // events is the popup trigger.
      mouseReleased(event);
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      if (event.isPopupTrigger()) {
         FrmManage.showPopupMenu(this.form, event);
      }

   }
}
