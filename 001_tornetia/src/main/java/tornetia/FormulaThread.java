/*
 * Fetches the formula list for a category and item from the web service on this thread. It then
 * replaces the given JTable's rows with the result.
 */
package tornetia;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class FormulaThread extends Thread {
	private JTable table = null;
	private String itemName = "";
	private String category = "";

	FormulaThread(JTable table, String category, String itemName) {
		this.table = table;
		this.itemName = itemName;
		this.category = category;
	}

	public void run() {
		// The request key joins the category and the item name with "@|+".
		String userdata = category + "@|+" + itemName;
		String[][] opFormulaList = WebServiceOps.getOpFormulaList(userdata);
		DefaultTableModel model = (DefaultTableModel) this.table.getModel();
		// the table's model changes on the event thread only
		SwingUtilities.invokeLater(() -> {
			// The data vector is changed directly, so listeners hear of it only through the
			// fireTableDataChanged call after the loop.
			model.getDataVector().removeAllElements();
			this.table.repaint();
			// Each result row needs at least four entries, and only the first four become table
			// columns.
			for (int j = 0; j <= opFormulaList.length - 1; j++) {
				Vector row = new Vector();
				row.add(opFormulaList[j][0]);
				row.add(opFormulaList[j][1]);
				row.add(opFormulaList[j][2]);
				row.add(opFormulaList[j][3]);
				model.getDataVector().addElement(row);
			}
			model.fireTableDataChanged();
		});
	}


}
