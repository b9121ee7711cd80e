/*
 * Places a new embedded form in a BorderLayout panel, built from the equation text pane, the
 * static equation table and the text.
 */
package tornetia;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;

final class EikonPanel extends JPanel {
   public EikonPanel(FrmEquation form, JDialog dialog, String text) {
      this.setLayout(new BorderLayout());
      this.add(new FrmEikon(dialog, form.txtPaneEquation, FrmEquation.equationTable, text));
   }
}
