package tornetia;

import javax.swing.JTable;

final class PermissionGroupTable extends JTable {

	PermissionGroupTable(FrmPermissionGroupEdit edit, int rows, int columns) {
		// Always starts with no rows and three columns of read-only text.
		super(0, 3);
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int colIndex) 
	{
		
		return false; // No table cells can be edited 
	}

	@Override
	public final Class getColumnClass(int column) {
		// All cells have text, so columns have a text value
		
		
		return String.class;
	}
}
