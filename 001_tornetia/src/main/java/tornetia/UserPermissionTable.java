/*
 * Read-only table for the user permission form: no cell is editable, every column reports String,
 * and it starts with zero rows and three columns.
 */
package tornetia;

import javax.swing.JTable;

final class UserPermissionTable extends JTable {

	UserPermissionTable(FrmUserPermission userPermissionForm, int rows, int columns) {
		super(0, 3);
	}

	@Override
	public final boolean isCellEditable(int row, int col) {
        return false;
	}
	
	@Override
	public final Class<String> getColumnClass(int columnIndex) {
        return String.class;
	}

}
