/*
 * Checks or unchecks every column header of the data table to match the select-all-columns
 * checkbox, then repaints the header. Each column's header renderer must be a JCheckBox, or the
 * cast fails.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.table.TableColumn;

final class SubscribeSelectAllColumnsListener implements ActionListener {
    private FrmSubscribe owner;

    SubscribeSelectAllColumnsListener(FrmSubscribe subscribe) {
        this.owner = subscribe;
    }

    public final void actionPerformed(ActionEvent event) {
        TableColumn column;
        int i;
        if (this.owner.allColumnsCheck.isSelected()) {
            i = 0;

            for(; i <= this.owner.dataTable.getColumnCount() - 1; ++i) {
                column = this.owner.dataTable.getColumnModel().getColumn(i);
                ((JCheckBox)column.getHeaderRenderer()).setSelected(true);
                System.out.println("haha");
            }
        } else {
            i = 0;

            for(; i <= this.owner.dataTable.getColumnCount() - 1; ++i) {
                column = this.owner.dataTable.getColumnModel().getColumn(i);
                ((JCheckBox)column.getHeaderRenderer()).setSelected(false);
            }
        }

        // Renderers paint only when the header repaints, so without this the checkboxes would keep
        // showing their old state.
        this.owner.dataTable.getTableHeader().repaint();
    }
}
