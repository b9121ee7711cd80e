package tornetia;

import javax.swing.JTable;

final class QuandlResultTable extends JTable {

	/**
	 * Always starts with no rows and three columns.
	 */
	QuandlResultTable(FrmQuandl quandl, int rows, int columns) {

		super(0, 3);

	}

	@Override
	public final boolean isCellEditable(int rowIndex, int colIndex) {
		// No table cells can be edited 
		return false;
	}

	@Override
	public final Class getColumnClass(int column) {
		// All cells have text, so columns have a text value
		
		switch (column) {
		case 0:
			return String.class;
		case 1:
			return String.class;
		case 2:
			return String.class;
		default:
			return String.class;
		}
	}
}
