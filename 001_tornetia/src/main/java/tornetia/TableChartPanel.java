/*
 * Wraps a new table-and-chart form in a BorderLayout panel, passing it the dialog, the equation
 * text pane, the static equation table and the text.
 */
package tornetia;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;

final class TableChartPanel extends JPanel {
   public TableChartPanel(FrmEquation form, JDialog dialog, String text) {
      this.setLayout(new BorderLayout());
      this.add(new FrmTableChartFrameForFormula(dialog, form.txtPaneEquation, FrmEquation.equationTable, text));
   }
}
