/*
 * Shows the data table popup through FrmSubscribe.showTablePopup when the third mouse button
 * (BUTTON3) is released.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SubscribeTableContextMenuListener extends MouseAdapter {
   private FrmSubscribe owner;

   SubscribeTableContextMenuListener(FrmSubscribe subscribe) {
      this.owner = subscribe;
   }

   public final void mouseReleased(MouseEvent event) {
      if (event.getButton() == MouseEvent.BUTTON3) {
         FrmSubscribe.showTablePopup(this.owner, event);
      }

   }
}
