/*
 * Reloads the form's fields through loadFields each time a mouse button is released over the
 * component this adapter is attached to.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseReleaseAdapter extends MouseAdapter {
   private FrmEikon form;

   MouseReleaseAdapter(FrmEikon form) {
      this.form = form;
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      this.form.loadFields();
   }
}
