/*
 * Mouse handler on the data table. A double click turns off row and column selection, and while
 * the trend radio is visible it points both combos at the selected cell. Any other click enables
 * row selection, points the row combo at the row and resets the column combo to entry 0.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SubscribeTableClickListener extends MouseAdapter {
    private FrmSubscribe owner;

    SubscribeTableClickListener(FrmSubscribe subscribe) {
        this.owner = subscribe;
    }

    public final void mouseClicked(MouseEvent event) {
        int row;
        if (event.getClickCount() == 2) {
            this.owner.dataTable.setColumnSelectionAllowed(false);
            this.owner.dataTable.setRowSelectionAllowed(false);
            row = this.owner.dataTable.getSelectedRow();
            int column = this.owner.dataTable.getSelectedColumn();
            if (this.owner.trendRadio.isVisible()) {
                // Both combos run one ahead of the table's indices, so row 0, column 3 select
                // entries 1 and 4.
                this.owner.rowCombo.setSelectedIndex(row + 1);
                this.owner.columnCombo.setSelectedIndex(column + 1);
            }
        } else {
            // event.getClickCount() is not equal to 2
            this.owner.dataTable.setColumnSelectionAllowed(false);
            this.owner.dataTable.setRowSelectionAllowed(true);
            row = this.owner.dataTable.getSelectedRow();
            if (this.owner.trendRadio.isVisible()) {
                this.owner.rowCombo.setSelectedIndex(row + 1);
                this.owner.columnCombo.setSelectedIndex(0);
            }
        }

    }
}
