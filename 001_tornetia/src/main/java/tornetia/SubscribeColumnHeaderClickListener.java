/*
 * Turns a click on the data table's header into selection of that whole column, with row selection
 * switched off. In trend mode it also points the column combo at that column and resets the row
 * combo to entry 0. A click made while the header shows the east-resize cursor is consumed
 * instead.
 */
package tornetia;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

final class SubscribeColumnHeaderClickListener extends MouseAdapter {
    private FrmSubscribe owner;
    private final JTableHeader header;

    SubscribeColumnHeaderClickListener(FrmSubscribe subscribe, JTableHeader tableHeader) {
        this.owner = subscribe;
        this.header = tableHeader;
    }

    public final void mouseClicked(MouseEvent event) {
        int column = this.header.columnAtPoint(event.getPoint());
        // a resize cursor means the user is dragging a column border
        if (this.header.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
            event.consume();
        } else {
            this.owner.dataTable.setColumnSelectionAllowed(true);
            this.owner.dataTable.setRowSelectionAllowed(false);
            this.owner.dataTable.clearSelection();
            this.owner.dataTable.setColumnSelectionInterval(column, column);
            column = this.owner.dataTable.getSelectedColumn();
            if (this.owner.trendRadio.isSelected()) {
                this.owner.rowCombo.setSelectedIndex(0);
                // The combo runs one ahead of the table's columns, so clicking column 2 selects
                // entry 3.
                this.owner.columnCombo.setSelectedIndex(column + 1);
            }

        }
    }
}
