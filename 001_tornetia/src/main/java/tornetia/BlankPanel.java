/*
 * An empty panel with a BorderLayout, to which nothing is added.
 */
package tornetia;

import java.awt.BorderLayout;

import javax.swing.JPanel;

final class BlankPanel extends JPanel {
   public BlankPanel(FrmEquation form) {
      this.setLayout(new BorderLayout());
   }
}
