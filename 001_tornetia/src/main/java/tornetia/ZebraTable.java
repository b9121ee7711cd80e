/*
 * Read-only table with alternating row colours. Even rows get one fixed RGB colour and odd rows
 * white, and every column reports String as its type.
 */
package tornetia;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class ZebraTable extends JTable {
        ZebraTable(PanelUserMain panelUserMain, int rowCount, int columnCount) {
            // The table starts with zero rows and five columns whatever arguments are passed.
            super(0, 5);
        }

        public final boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public final Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component returnComp = super.prepareRenderer(renderer, row, column);
            Color even = new Color(255, 220, 135);
            Color odd = Color.WHITE;
            // Cells already painted with the selection background keep it, so selected rows stay
            // highlighted. Row 0 counts as even.
            if (!returnComp.getBackground().equals(getSelectionBackground())) {
                Color rowColor = (row % 2 == 0 ? even : odd);
                returnComp.setBackground(rowColor);
                rowColor = null;
            }
            return returnComp;
        }

        @SuppressWarnings("rawtypes")
		public final Class getColumnClass(int column) {
            return String.class;
        }
    }
