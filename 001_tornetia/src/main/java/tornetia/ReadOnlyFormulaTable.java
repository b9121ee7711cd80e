package tornetia;

import javax.swing.JTable;

final class ReadOnlyFormulaTable extends JTable {
	ReadOnlyFormulaTable(FrmEquation equation, int numRows, int numColumns) {
		super(0, 4);
	}

	@Override
	public final boolean isCellEditable(int row, int col) {
		return false;
	}

	@Override
	public final Class getColumnClass(int col) {
		return String.class;
	}
}
