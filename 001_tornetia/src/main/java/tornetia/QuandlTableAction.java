package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/** "Add Nasdaq Symbol" of the equation table's menu: the Quandl (Nasdaq Data Link) symbol dialog, adding qseries rows to the table. */
final class QuandlTableAction implements ActionListener {

	private FrmEquation equation;

	QuandlTableAction(FrmEquation equation) {
		this.equation = equation;
	}

	public final void actionPerformed(ActionEvent e) {
		float scale = CommonMethods.getScale();
		JDialog dialog = new JDialog(FrmEquation.instance, true);
		dialog.setSize((int) (850 * scale), (int) (850 * scale));
		dialog.setContentPane(new FrmQuandl(dialog, equation.txtPaneEquation, FrmEquation.equationTable, "table"));
		dialog.setLocation(FrmEquation.instance.getLocation().x + (int) (200 * scale), FrmEquation.instance.getLocation().y);
		dialog.setVisible(true);
	}
}
