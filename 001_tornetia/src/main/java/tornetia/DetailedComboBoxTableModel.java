/*
 * A read-only table model over the combo box's columnNames and tableData, where each row of
 * tableData is a List indexed by column. It reads both on every call, so the table follows
 * whatever the combo box holds, and a null list counts as zero rows.
 */
package tornetia;

import java.util.List;

import javax.swing.table.AbstractTableModel;

final class DetailedComboBoxTableModel extends AbstractTableModel {
	private DetailedComboBox comboBox;
	DetailedComboBoxTableModel(DetailedComboBox master) {
		comboBox = master;
	}
	@Override
	public final int getColumnCount() {
		return comboBox.columnNames.length;
	}
	@Override
	public final int getRowCount() {
		if (comboBox.tableData == null) {
			return 0;
		} else {
			return comboBox.tableData.size();
		}
	}
	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		if ((comboBox.tableData == null)
				|| (comboBox.tableData.size() == 0)) {
			return "";
		} else {
			return ((List) comboBox.tableData.get(rowIndex)).get(
					columnIndex);
		}
	}
	@Override
	public final boolean isCellEditable(int row, int col) {
		return false; // Each cell is read-only.
	}
	@Override
	public final String getColumnName(int column) {
		String result = null;
		if (column >= 0 && column < comboBox.columnNames.length) {
			result = comboBox.columnNames[column].toString();
		}
		// A null name or an index outside columnNames falls back to AbstractTableModel's letter
		// names.
		if (result == null)
			result = super.getColumnName(column);
		return result;
	}
}
