/*
 * Key listener that, after each key release, shows the short polling checkbox only while the
 * database path field holds text.
 */
package tornetia;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyVisibilityListener implements KeyListener {
   private PanelLogin panel;

   KeyVisibilityListener(PanelLogin panel) {
      super();
      this.panel = panel;
   }

   /**
    * Presses and typed keys are ignored; only the release is used, because by then the field text
    * includes the key.
    */
   public final void keyPressed(KeyEvent keyEvent) {
   }

   public final void keyTyped(KeyEvent keyEvent) {
   }

   public final void keyReleased(KeyEvent keyEvent) {
      if (PanelLogin.dbPathField.getText().equals("")) {
         this.panel.shortPollingCheckBox.setVisible(false);
      } else {
         this.panel.shortPollingCheckBox.setVisible(true);
      }

   }
}
