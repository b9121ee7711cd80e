package tornetia;

import java.awt.Font;
import java.awt.Point;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/*
* "Preview Data" of the equation editor: the series of one symbol or equation over the editor's date range,
* fetched as the EquationRefresh command does (ExcelAPI.getSETrend), shown in a read-only table
*/

public class TableBox {
	private float scale = CommonMethods.getScale();

	public TableBox(FrmEquation owner, Point p, int w, int h, String symbol, String title) {
		String start = owner.startDateField.getText(), end = owner.endDateField.getText();
		String desc = owner.descendingCheckBox.isSelected() ? "TRUE" : "FALSE";
		String equation = WebServiceOps.parseFormulaToEquation(symbol);
		boolean internal = ExcelAPI.checkInternalRequired(equation);
		String id = ExcelAPI.insertTempSeries(equation, start, end, internal);
		String reply;
		if (internal) {
			reply = SQLiteAPI.selectSQLiteForCS(SQLiteAPI.complexNest(new String[] { id }, start, end, "") + " order by price_date" + (desc.equals("TRUE") ? " desc" : ""), true);
		} else {
			reply = WebServiceOps.getOpSeriesTable(id + "@|+" + start + "@|+" + end + "@|+" + desc, false, true);
		}
		reply = reply == null ? "" : reply;
		Vector rows = new Vector();
		for (String row : reply.split("\\%\\|\\!", -1)) {
			if (!row.equals("")) {
				rows.add(new Vector(Arrays.asList(row.split("\\!\\|\\%", -1))));
			}
		}
		// a leading row separator means the reply has no header row
		Vector header = new Vector(Arrays.asList(SQLiteAPI.getTranslate("Date", TorneTia.lang), SQLiteAPI.getTranslate("Value", TorneTia.lang)));
		if (!reply.startsWith("%|!") && !rows.isEmpty()) {
			header = (Vector) rows.remove(0);
		}
		JTable table = new JTable(new DefaultTableModel(rows, header) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
		table.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		table.getTableHeader().setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 14), scale));
		table.setRowHeight((int) (22 * scale));
		table.setDefaultRenderer(Object.class, new WrapTableCellRenderer());

		JDialog dialog = new JDialog(owner, title, true);
		dialog.getContentPane().setBackground(CColor.colorBG2);
		dialog.getContentPane().add(new JScrollPane(table));
		dialog.setSize(w, h);
		dialog.setLocation(p);
		dialog.setVisible(true);
	}
}
