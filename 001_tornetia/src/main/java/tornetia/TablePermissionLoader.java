/*
 * Background thread that decides whether the selected tree node may be edited and updates the
 * publish form's fields to match. A table leaf is split into name and description, and its folder
 * path is checked for both table and folder permission; other nodes get a folder check only. Paths
 * under personal skip the lookup; otherwise SQLite is asked when a local database is set, else the
 * web service.
 */
package tornetia;

import java.util.StringJoiner;

import javax.swing.tree.DefaultMutableTreeNode;

final class TablePermissionLoader extends Thread {

	private final DefaultMutableTreeNode node;
	private final String path;
	private PublishTreeMouseAdapter owner;
    private final String separator;
    
	TablePermissionLoader(PublishTreeMouseAdapter owner, DefaultMutableTreeNode node, String path, String separator) {

		super();
		this.owner = owner;
	    this.node = node;
	    this.path = path;
	    this.separator = separator;
	}

	@Override
	public final void run() {
		
		boolean tablePermission = false;
		boolean folderPermission = false;
		
		// Leaves whose path ends in TABLE are handled as tables; other leaves and all inner nodes
		// are handled as folders.
		if (node.isLeaf()) {
		// User made a leaf selection
		
			System.out.println(path);
			if (path.endsWith("TABLE")) {
			// User made a table selection
				String tableName = node.toString().split("\\ \\—\\ ", -1)[0];
				// Skips the name and the three-character separator, so the text "Sales — Q1 data"
				// gives name Sales and description Q1 data.
				String description = node.toString().substring(tableName.length() + 3,
						node.toString().length());
				owner.publish.tableNameField.setText(tableName);
				owner.publish.descriptionField.setText(description);
				owner.publish.activeCheckBox.setSelected(owner.publish.active);
				owner.publish.liveCheckBox.setSelected(owner.publish.live);
				System.out.println("tablename" + tableName);
				// Folder|folder|Table
				String [] nodePath = path.split("\\|", -1);
				// Make Folder|folder
				StringJoiner joiner = new StringJoiner("|");
				// Joins all segments but the last, so "Folder|folder|Table" gives the folder path
				// "Folder|folder".
				for (int i = 0; i <= nodePath.length - 2; i++) {
					joiner.add(nodePath[i]);
				}

				// A path equal to personal or under personal| grants table permission without any
				// lookup; folder permission stays false here.
				if (path.equals("personal") || path.startsWith("personal|")) {
				// User is in personal folder
					tablePermission = true;
				} else {
					
					// A non-empty local_db selects the SQLite lookups; an empty one falls back to
					// the web service.
					if (!FrmUsersAndPermissions.local_db.equals(""))
					{
						
						tablePermission = SQLiteAPI.getOpTablePermission(joiner.toString(), tableName, true);
						folderPermission = SQLiteAPI.getOpFolderPermission(joiner.toString(), true);
						
					} else
					
					{
						// The web service takes one string: the folder path, the table name and
						// the flag true, joined by separator.
						tablePermission = WebServiceOps.getOpTablePermission(joiner.toString() + separator + tableName + separator + "true");
						folderPermission = WebServiceOps.getOpFolderPermission(joiner.toString() + separator + "true");
					}

				}
			} else {
			// User made a folder selection
				// Folder|folder|
				if (path.startsWith("personal|")) {
				// User is in personal folder
					folderPermission = true;
				} else {
					
					if (!FrmUsersAndPermissions.local_db.equals(""))	
						folderPermission = SQLiteAPI.getOpFolderPermission(path, true);
					else
						folderPermission = WebServiceOps.getOpFolderPermission(path + separator + "true");

				}
			}
		} else {
			//  User made a non-leaf selection
			System.out.println(path);
			if (path.startsWith("personal|")) {
			// User is in the personal folder
				folderPermission = true;
			} else {
				// not in personal folder
				
				if (!FrmUsersAndPermissions.local_db.equals(""))
					folderPermission = SQLiteAPI.getOpFolderPermission(path, true);
				else
					folderPermission = WebServiceOps.getOpFolderPermission(path + separator + "true");

			}
		}

		// Result
		System.out.println("permission=" + tablePermission + ",fpermission=" + folderPermission);
		// Folder permission takes precedence: it enables both fields and, when a table name is
		// shown, the save button.
		if (folderPermission) {
		// User has been assigned Operator permission for this folder
			
			owner.publish.tableNameField.setEnabled(true);
			owner.publish.descriptionField.setEnabled(true);
			if (!owner.publish.tableNameField.getText().equals(""))
				owner.publish.saveButton.setEnabled(true);

		} else if (tablePermission) {
		// User has been assigned Operator permission for this table
		
			if (!owner.publish.tableNameField.getText().equals(""))
					owner.publish.saveButton.setEnabled(true);
		} else {
			// With neither permission, name and description are blanked; the enabled state of the
			// fields is not changed.
			owner.publish.tableNameField.setText("");
			owner.publish.descriptionField.setText("");
		}
	}
}
