package tornetia;

import javax.swing.JTable;

// the read-only list of the workbook's publications and subscriptions; column 3 (Active) shows as a check box
final class ManageTable extends JTable {
	ManageTable(FrmManage form, int numRows, int numColumns) {
		super(0, 8);
	}

	@Override
	public final boolean isCellEditable(int row, int col) {
		return false;
	}

	@Override
	public final Class getColumnClass(int col) {
		return convertColumnIndexToModel(col) == 3 ? Boolean.class : String.class;
	}
}
