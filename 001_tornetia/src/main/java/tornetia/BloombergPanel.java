/*
 * Wraps a new embedded form in a BorderLayout panel, passing it the dialog, the equation text
 * pane, the static equation table and the text.
 */
package tornetia;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;

final class BloombergPanel extends JPanel {
   public BloombergPanel(FrmEquation form, JDialog dialog, String text) {
      this.setLayout(new BorderLayout());
      this.add(new FrmBloomberg(dialog, form.txtPaneEquation, FrmEquation.equationTable, text));
   }
}
