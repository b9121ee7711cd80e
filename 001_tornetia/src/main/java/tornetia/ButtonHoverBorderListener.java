/*
 * Mouse listener that paints a button's border only while the pointer is over it, turning it on at
 * entry and off at exit.
 */
package tornetia;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

final class ButtonHoverBorderListener extends MouseAdapter {
   public final void mouseEntered(MouseEvent mouseEvent) {
      Component button;
      // Components that are not buttons are ignored, so the listener can be attached to any
      // component without a cast failing.
      if ((button = mouseEvent.getComponent()) instanceof AbstractButton) {
         AbstractButton abstractButton = (AbstractButton)button;
         abstractButton.setBorderPainted(true);
      }

   }

   public final void mouseExited(MouseEvent mouseEvent) {
      Component button;
      if ((button = mouseEvent.getComponent()) instanceof AbstractButton) {
         AbstractButton abstractButton = (AbstractButton)button;
         abstractButton.setBorderPainted(false);
      }

   }
}
