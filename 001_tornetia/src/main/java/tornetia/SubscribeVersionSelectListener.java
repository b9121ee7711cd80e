/*
 * When the version combo holds items, disables Save and shows the chosen version's timestamp and
 * user from columns 1 and 2 of its row. It then loads that version's data. Combo index i maps to
 * data key suffix i + 1.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class SubscribeVersionSelectListener implements ActionListener {
   private FrmSubscribe owner;

   SubscribeVersionSelectListener(FrmSubscribe subscribe) {
      this.owner = subscribe;
   }

   public final void actionPerformed(ActionEvent event) {
      // With no items there is no selected row to read, so the handler does nothing.
      if (this.owner.versionCombo.getItemCount() != 0) {
         this.owner.saveButton.setEnabled(false);
          List selectedRow = this.owner.versionCombo.getSelectedRow();
         this.owner.timestampLabel.setText(selectedRow.get(1).toString());
         this.owner.userLabel.setText(selectedRow.get(2).toString());
         String dataKey = this.owner.folderKey + this.owner.separator + this.owner.tableName + this.owner.separator + "table" + this.owner.separator + (this.owner.versionCombo.getSelectedIndex() + 1);
         this.owner.loadTableData(dataKey);
      }

   }
}
