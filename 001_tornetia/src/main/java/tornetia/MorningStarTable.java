package tornetia;

import javax.swing.JTable;

final class MorningStarTable extends JTable {

	MorningStarTable(FrmMorningStar star, int rows, int columns) {
		// Always starts with no rows and two columns of read-only text.
		super(0, 2);
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int colIndex) {
		// No table cells can be edited 
		return false;
	}

	@Override
	public final Class getColumnClass(int column) {
		// All cells have text, so columns have a text value
		
		return String.class;
	}
}
