/*
 * Selects every row index in the row header list when the select-all-rows checkbox is on, or
 * clears the selection when it is off. The form's selectedRowIndices array is kept in step, so for
 * 4 rows it becomes {0, 1, 2, 3}.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeSelectAllRowsListener implements ActionListener {
    private FrmSubscribe owner;

    SubscribeSelectAllRowsListener(FrmSubscribe subscribe) {
        this.owner = subscribe;
    }

    public final void actionPerformed(ActionEvent event) {
        if (this.owner.allRowsCheck.isSelected()) {
            int i = 0;
            this.owner.selectedRowIndices = new int[this.owner.dataTable.getRowCount()];

            for(; i <= this.owner.dataTable.getRowCount() - 1; ++i) {
                this.owner.selectedRowIndices[i] = i;
            }

            this.owner.rowHeaderList.setSelectedIndices(this.owner.selectedRowIndices);
        } else {
            this.owner.selectedRowIndices = new int[0];
            this.owner.rowHeaderList.setSelectedIndices(this.owner.selectedRowIndices);
        }

    }
}
