/*
 * Deletes the version shown in a subscription form once the user confirms, then reloads that
 * table's versions, dimensions and first data version. The shown timestamp is converted from local
 * time to UTC. It is then joined with the folder key and table name to build the version key.
 * Personal folders, and company folders when a local database is set, go through SQLiteAPI, and
 * every other folder goes through ExcelPost.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeDeleteVersionListener implements ActionListener {
    private FrmSubscribe owner;

    SubscribeDeleteVersionListener(FrmSubscribe subscribe) {
        this.owner = subscribe;
    }

    public final void actionPerformed(ActionEvent event) {
        String versionSeparator = "@|+";
        String utcTimestamp = CommonMethods.localToUTC(this.owner.timestampLabel.getText());
        QuestionBox question = new QuestionBox(FrmSubscribe.instance, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Delete Version", TorneTia.lang), SQLiteAPI.getTranslate("Are you sure you want to delete the version with timestamp", TorneTia.lang) + " " + this.owner.timestampLabel.getText() + "?", false);
        // Only the reply "Yes" goes on; any other answer leaves the data untouched.
        if (question.getSelectionValue().equals("Yes")) {
            this.owner.saveButton.setEnabled(false);
            String versionKey = this.owner.folderKey + versionSeparator + this.owner.tableName + versionSeparator + utcTimestamp;
            // && binds tighter than ||, so this reads: a personal folder, or a local database is
            // set and the folder is the company's.
            if (this.owner.folderKey.startsWith("personal|") || !FrmUsersAndPermissions.local_db.equals("") && this.owner.folderKey.startsWith(WebServiceAPI.company + "|")) {
                SQLiteAPI.opDeleteVersion(versionKey);
            } else {
                ExcelPost.opDeleteVersion(versionKey);
            }

            String tableKey = this.owner.folderKey + this.owner.separator + this.owner.tableName;
            String splitPattern = "\\%\\|\\!";
            String versions;
            if (this.owner.folderKey.startsWith("personal|") || !FrmUsersAndPermissions.local_db.equals("") && this.owner.folderKey.startsWith(WebServiceAPI.company + "|")) {
                versions = SQLiteAPI.opVersion(tableKey);
            } else {
                versions = ExcelPost.opVersion(tableKey);
            }

            // With no versions returned, only the tree tooltip changes and nothing is reloaded.
            if (versions.equals("")) {
                this.owner.folderTree.setToolTipText(SQLiteAPI.getTranslate("No records shown as you do not have permission to this table", TorneTia.lang));
                return;
            }

            String[] versionParts = versions.split(splitPattern, -1);
            this.owner.loadVersions(versionParts);
            if (FrmUsersAndPermissions.db_type.equals("")) {
                this.owner.loadDimensions(tableKey);
            }

            // The trailing 1 is the key for combo index 0 under the index + 1 scheme used when a
            // version is picked.
            String dataKey = tableKey + this.owner.separator + "table" + this.owner.separator + "1";
            this.owner.loadTableData(dataKey);
        }

    }
}
