package tornetia;

import javax.swing.JTable;

final class SymbolTable extends JTable {

	SymbolTable(FrmBloomberg form, int rows, int columns) {
		super(0, 2);
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public final Class getColumnClass(int column) {
		return String.class;
	}
}
