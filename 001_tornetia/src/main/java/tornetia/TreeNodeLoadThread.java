/*
 * Background loader started when a folder tree node is clicked; it resets the subscription form
 * and then fills it for that node. For a leaf whose key ends in TABLE, it splits the
 * pipe-separated key into folder key and table name. It then picks a data source by folder:
 * SQLiteAPI for personal folders and for company folders with a local database, ExcelPost
 * otherwise. It maps owner ids to user names for the tree tooltip and loads versions, dimensions
 * and the first data version. Other leaves and all folder nodes only clear the combo, row header
 * list and table and hide the mode radios.
 */
package tornetia;

import java.awt.event.MouseEvent;
import java.util.StringJoiner;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

final class TreeNodeLoadThread extends Thread {
    /**
     * Click listener that started this thread; its owner field is the form every step below
     * updates.
     */
    private SubscribeTreeClickListener owner;
    private final DefaultMutableTreeNode node;
    /**
     * The original click, reused to place a synthetic mouse move so the new tree tooltip appears
     * at the click point.
     */
    private final MouseEvent event;
    TreeNodeLoadThread(SubscribeTreeClickListener listener, DefaultMutableTreeNode treeNode, MouseEvent mouseEvent) {
        this.owner = listener;
        this.node = treeNode;
        this.event = mouseEvent;
    }

    public final void run() {
        if (this.node.isLeaf()) {
            String key;
            // The user object must be a FileStore; the -1 limit keeps empty parts. For a sample
            // key personal|Sales|Budget — TABLE the parts are personal, Sales and Budget — TABLE.
            String[] keyParts = (key = ((FileStore)this.node.getUserObject()).fileName.key).split("\\|", -1);
            if (key.endsWith("TABLE")) {
                // Clears the previous table's timestamp, versions, row headers and data before the
                // lookups, so none of them stays on screen while loading.
                this.owner.owner.timestampLabel.setText("");
                this.owner.owner.versionRows.clear();
                this.owner.owner.versionCombo.setTableData(this.owner.owner.versionRows);
                this.owner.owner.versionCombo.removeAllItems();
                this.owner.owner.deleteVersionButton.setVisible(false);
                String[] names = new String[0];
                int[] noSelection = new int[0];
                this.owner.owner.rowHeaderModel = new SubscribeVersionListModel(this, names);
                this.owner.owner.rowHeaderList.setModel(this.owner.owner.rowHeaderModel);
                this.owner.owner.rowHeaderList.setSelectedIndices(noSelection);
                names = new String[0];
                String[][] noRows = new String[0][];
                DefaultTableModel model = new DefaultTableModel(noRows, names);
                this.owner.owner.dataTable.setModel(model);
                FrmSubscribe.lblStatus.setText(SQLiteAPI.getTranslate("Loading Data", TorneTia.lang) + "...");
                // The name taken from the node text is only printed; the next assignment replaces
                // it with the name from the key.
                this.owner.owner.tableName = this.node.toString().split(" \u2014 ", -1)[0];
                System.out.println("1." + this.owner.owner.tableName);
                // Takes the last key part up to the first spaced em dash, so Budget — TABLE gives
                // Budget.
                this.owner.owner.tableName = keyParts[keyParts.length - 1].split(" \u2014 ", -1)[0];
                StringJoiner folderJoiner = new StringJoiner("|");
                int i = 0;
                // every key part except the last one forms the folder key
                for(; i <= keyParts.length - 2; ++i) {
                    folderJoiner.add(keyParts[i]);
                }

                // For the sample key the folder key is personal|Sales; a key with a single part
                // gives an empty folder key.
                this.owner.owner.folderKey = folderJoiner.toString();
                // Version deletion is offered only in company and personal folders.
                if (!this.owner.owner.folderKey.startsWith(WebServiceAPI.company + "|") && !this.owner.owner.folderKey.startsWith("personal|")) {
                    this.owner.owner.deleteVersionButton.setVisible(false);
                } else {
                    this.owner.owner.deleteVersionButton.setVisible(true);
                }

                String tableKey = this.owner.owner.folderKey + this.owner.owner.separator + this.owner.owner.tableName;
                String splitPattern = "\\%\\|\\!";
                boolean hasPermission;
                String versions;
                String owners;
                // Personal folders read from SQLite with permission assumed, and table mode is
                // forced with both mode radios hidden.
                if (this.owner.owner.folderKey.startsWith("personal|")) {
                    hasPermission = true;
                    this.owner.owner.rdoTable.setSelected(true);
                    this.owner.owner.rdoTable.setVisible(false);
                    this.owner.owner.trendRadio.setVisible(false);
                    System.out.println("1=" + tableKey);
                    versions = SQLiteAPI.opVersion(tableKey);
                    owners = SQLiteAPI.opOwner(tableKey);
                } else if (FrmUsersAndPermissions.local_db.equals("") || !this.owner.owner.folderKey.startsWith(WebServiceAPI.company + "|")) {
                    hasPermission = true;
                    this.owner.owner.rdoTable.setVisible(true);
                    this.owner.owner.trendRadio.setVisible(true);
                    versions = ExcelPost.opVersion(tableKey);
                    owners = ExcelPost.opOwner(tableKey);
                    System.out.println("result=" + versions);
                } else {
                    // Company folder with a local database: permission is checked in SQLite, and
                    // without it versions stay empty while owners are still read for the tooltip.
                    hasPermission = SQLiteAPI.getOpTablePermission(this.owner.owner.folderKey, this.owner.owner.tableName, false);
                    this.owner.owner.rdoTable.setSelected(true);
                    this.owner.owner.rdoTable.setVisible(false);
                    this.owner.owner.trendRadio.setVisible(false);
                    if (hasPermission) {
                        versions = SQLiteAPI.opVersion(tableKey);
                    } else {
                        versions = "";
                    }

                    owners = SQLiteAPI.opOwner(tableKey);
                }

                StringJoiner ownerNames = new StringJoiner(", ");
                // Owners are separated by the literal characters %|!, the same pattern used for
                // versions.
                names = owners.split(splitPattern, -1);
                // Each user row gives its id at index 3, which is compared with the owner, and its
                // display name at index 1.
                String[][] users = WebServiceOps.getOpUserListInCompany();
                int ownerIndex = 0;

                // map each owner id to the matching user's display name
                while(ownerIndex <= names.length - 1) {
                    System.out.println("Owner= " + names[ownerIndex]);
                    int userIndex = 0;

                    // Scans users for the first row whose id equals this owner and adds its name
                    // once; an owner with no match adds nothing. Either way the outer index moves
                    // on, so owners u1 and u2 with only u2 known give just u2's name.
                    while(true) {
                        if (userIndex <= users.length - 1) {
                            if (!names[ownerIndex].equals(users[userIndex][3])) {
                                ++userIndex;
                                continue;
                            }

                            ownerNames.add(users[userIndex][1]);
                        }

                        ++ownerIndex;
                        break;
                    }
                }

                // Empty versions, whether none exist or permission was refused, show the
                // no-permission tooltip with the owner names and skip all loading.
                if (versions.equals("")) {
                    this.owner.owner.folderTree.setToolTipText(SQLiteAPI.getTranslate("No records shown as you do not have permission to this table.", TorneTia.lang) + SQLiteAPI.getTranslate("Table Owner", TorneTia.lang) + ": " + ownerNames.toString());
                    JComponent source = (JComponent)this.event.getSource();
                    // A synthetic MOUSE_MOVED at the click point prompts the shared ToolTipManager
                    // to show the new tooltip without the user moving the mouse.
                    MouseEvent moveEvent = new MouseEvent(source, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, this.event.getX(), this.event.getY(), 0, false);
                    ToolTipManager.sharedInstance().mouseMoved(moveEvent);
                } else {
                    this.owner.owner.folderTree.setToolTipText(SQLiteAPI.getTranslate("Table Owner", TorneTia.lang) + ": " + ownerNames.toString());
                    JComponent source = (JComponent)this.event.getSource();
                    MouseEvent moveEvent = new MouseEvent(source, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, this.event.getX(), this.event.getY(), 0, false);
                    ToolTipManager.sharedInstance().mouseMoved(moveEvent);
                    String[] versionParts = versions.split(splitPattern, -1);
                    this.owner.owner.loadVersions(versionParts);
                    // Dimensions are loaded only when no local database is set.
                    if (FrmUsersAndPermissions.local_db.equals("")) {
                        this.owner.owner.loadDimensions(tableKey);
                    }

                    if (hasPermission) {
                        // Suffix 1 loads the first listed version, matching the index + 1 scheme
                        // of the version select listener.
                        String dataKey = tableKey + this.owner.owner.separator + "table" + this.owner.owner.separator + "1";
                        this.owner.owner.loadTableData(dataKey);
                    }
                }

                // The status returns to Ready on both the no-permission and the loaded path.
                FrmSubscribe.lblStatus.setText(SQLiteAPI.getTranslate("Ready", TorneTia.lang));
            } else {
                // A leaf that is not a table gets the empty reset with table mode forced; the
                // status label is left as it was.
                this.owner.owner.timestampLabel.setText("");
                this.owner.owner.versionRows.clear();
                this.owner.owner.versionCombo.setTableData(this.owner.owner.versionRows);
                this.owner.owner.deleteVersionButton.setVisible(false);
                this.owner.owner.versionCombo.removeAllItems();
                this.owner.owner.rdoTable.setSelected(true);
                this.owner.owner.rdoTable.setVisible(false);
                this.owner.owner.trendRadio.setVisible(false);
                String[] emptyItems = new String[0];
                int[] noSelection = new int[0];
                this.owner.owner.rowHeaderModel = new SubscribeOwnerListModel(this, emptyItems);
                this.owner.owner.rowHeaderList.setModel(this.owner.owner.rowHeaderModel);
                this.owner.owner.rowHeaderList.setSelectedIndices(noSelection);
                String[] columnNames = new String[0];
                String[][] noRows = new String[0][];
                DefaultTableModel model = new DefaultTableModel(noRows, columnNames);
                this.owner.owner.dataTable.setModel(model);
            }
        } else {
            // Folder nodes get the same reset as leaves that are not tables.
            this.owner.owner.timestampLabel.setText("");
            this.owner.owner.versionRows.clear();
            this.owner.owner.versionCombo.setTableData(this.owner.owner.versionRows);
            this.owner.owner.deleteVersionButton.setVisible(false);
            this.owner.owner.versionCombo.removeAllItems();
            this.owner.owner.rdoTable.setSelected(true);
            this.owner.owner.rdoTable.setVisible(false);
            this.owner.owner.trendRadio.setVisible(false);
            String[] emptyItems = new String[0];
            int[] noSelection = new int[0];
            this.owner.owner.rowHeaderModel = new SubscribeEmptyListModel(this, emptyItems);
            this.owner.owner.rowHeaderList.setModel(this.owner.owner.rowHeaderModel);
            this.owner.owner.rowHeaderList.setSelectedIndices(noSelection);
            String[] columnNames = new String[0];
            String[][] noRows = new String[0][];
            DefaultTableModel model = new DefaultTableModel(noRows, columnNames);
            this.owner.owner.dataTable.setModel(model);
        }

    }
}
