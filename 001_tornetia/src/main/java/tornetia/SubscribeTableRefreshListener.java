/*
 * Disables Save and reloads data for the version picked in the version combo. Combo index i maps
 * to key suffix i + 1, so index 0 loads version 1.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeTableRefreshListener implements ActionListener {
    private FrmSubscribe owner;

    SubscribeTableRefreshListener(FrmSubscribe subscribe) {
        this.owner = subscribe;
    }

    public final void actionPerformed(ActionEvent event) {
        this.owner.saveButton.setEnabled(false);
        String dataKey = this.owner.folderKey + this.owner.separator + this.owner.tableName + this.owner.separator + "table" + this.owner.separator + (this.owner.versionCombo.getSelectedIndex() + 1);
        this.owner.loadTableData(dataKey);
    }
}
