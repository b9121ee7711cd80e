package tornetia;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class StripedTable extends JTable {

	StripedTable(FrmEquation equation, int numRows, int numColumns) {
		super(0, 2);
	}

	@Override
	public final boolean isCellEditable(int row, int col) {
		return true;
	}

	@Override
	public final Class getColumnClass(int col) {
		return String.class;
	}

	@Override
	public final Component prepareRenderer(TableCellRenderer tableCellRenderer,
			int row, int col) {
		Component component = super.prepareRenderer(tableCellRenderer, row, col);
		Color color;
		Color alternate;
		alternate = new Color(252, 242, 206);
		color = Color.WHITE;
		// Selected cells keep the selection colour; other cells get pale yellow on even rows such
		// as 0 and 2 and white on odd rows.
		if (!component.getBackground().equals(getSelectionBackground())) {
			component.setBackground(row % 2 == 0 ? alternate : color);
		}
		return component;
	}
}
