package tornetia;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class CompanyTable extends JTable {

	CompanyTable(PanelCompanyMain panel, int rowCount, int columnCount) {
		super(0, 4);
	}

	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public final Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component component = super.prepareRenderer(renderer, row, column);
		if (!component.getBackground().equals(getSelectionBackground())) {
			component.setBackground(row % 2 == 0 ? new Color(255, 220, 135) : Color.WHITE);
		}
		return component;
	}

	public final Class getColumnClass(int column) {
		return String.class;
	}
}
