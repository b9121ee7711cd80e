/*
 * Loads the table picked in the formula form's tree into the form's table and shows the table's
 * owners as a tooltip. A leaf whose FileStore key ends in "TABLE" sets the form's tableName and
 * sourceKey and looks up owner and permission according to the source prefix. It then maps owner
 * ids to user names and loads the data only when permission is granted. Any other selection
 * replaces the table model with an empty one that has no columns.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringJoiner;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TableChartFormulaTreeMouseListener extends MouseAdapter {

	private FrmTableChartFrameForFormula formulaForm;
	
	TableChartFormulaTreeMouseListener(FrmTableChartFrameForFormula formulaForm) {
		this.formulaForm = formulaForm;
	}
	
	@Override
	public final void mouseClicked(MouseEvent event) {
		
		TreePath p =this.formulaForm.tree.getSelectionPath();
		// path is null when nothing is selected
		if (p != null) {
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) p.getLastPathComponent();
			if (selectedNode.isLeaf() ) {
				FileStore fs = (FileStore) selectedNode.getUserObject();
				// The -1 limit keeps trailing empty items, so the last item is always the text
				// after the final "|".
				String [] items = fs.fileName.key.split("\\|",-1);
				if(fs.fileName.key.endsWith("TABLE")) {
					this.formulaForm.tableName = selectedNode.toString().split("\\ \\—\\ ", -1)[0];
					
					// This overwrites the name taken from the node text. For example, the key
					// "src|sub|Sales — TABLE" gives tableName "Sales", and the items before the
					// last give sourceKey "src|sub".
					this.formulaForm.tableName = items[items.length -1].split("\\ \\—\\ ", -1)[0];
					StringJoiner sj = new StringJoiner("|");
					for (int i = 0; i<= items.length -2; i++) {
						sj.add(items[i]);
					}
					this.formulaForm.sourceKey = sj.toString();
					
					// CHECK OP_T_PERMISSION AND OP_OWNER :
					boolean granted = true;
					String owner = "";
					String fileKey = this.formulaForm.sourceKey + this.formulaForm.delimiter + this.formulaForm.tableName;
					String split = "\\%\\|\\!";
			        if (this.formulaForm.sourceKey.startsWith("personal|")) {
			            owner = SQLiteAPI.opOwner(fileKey);
			        }
			        else if (FrmUsersAndPermissions.local_db.equals("") || !this.formulaForm.sourceKey.startsWith(WebServiceAPI.company+"|")) {
			            owner = ExcelPost.opOwner(fileKey);
			        }
			        else {
						// Only non-personal sources that start with the company prefix, when
						// local_db is non-empty, reach this permission check. The other two
						// branches keep granted true.
						granted = SQLiteAPI.getOpTablePermission(this.formulaForm.sourceKey, this.formulaForm.tableName, false);
						owner = SQLiteAPI.opOwner(fileKey);
			        }			        
			        
				    String [] owners = owner.split(split, -1);
				    String [][] users = WebServiceOps.getOpUserListInCompany();
				    StringJoiner ownerNames = new StringJoiner(", ");
				    for (int i = 0; i <= owners.length -1; i++) {
				    	for (int j = 0; j <= users.length -1; j++) {
				    		// Column 3 holds the id compared with each owner and column 1 the name
				    		// that is added. The scan stops at the first row whose id is null, so
				    		// later rows are never matched, and an owner with no match is left out
				    		// of the tooltip.
				    		if (users[j][3] == null) {
				    			break;
				    		}
				    		if (users[j][3].equals(owners[i])) {
				    			ownerNames.add(users[j][1]);
				    			break;
				    		}
				    	}
				    }

				    this.formulaForm.tree.setToolTipText(SQLiteAPI.getTranslate("Table Owner", TorneTia.lang) + ": " + ownerNames.toString());
					// Fake a mouse event, to trick the ToolTipManager into showing the tooltip.
				    JComponent component = (JComponent) event.getSource();
				    MouseEvent motionEvent = new MouseEvent(component, MouseEvent.MOUSE_MOVED,
				          System.currentTimeMillis(), 0,
				          event.getX(), event.getY(), 0, false);
				    ToolTipManager.sharedInstance().mouseMoved(motionEvent);

					// The tooltip is shown even when permission is denied; only the data load
					// depends on granted.
					if (granted) {
						String dataKey = fileKey + this.formulaForm.delimiter + "table" + this.formulaForm.delimiter + "1";
						this.formulaForm.loadTable(dataKey);							
					}
				}
				// leaf is not a table - blank table
				else {
					String[] columns = new String[0];
					String[][] data = new String[0][0];
					DefaultTableModel model = new DefaultTableModel(data, columns);
					this.formulaForm.table.setModel(model);	
				}
			}
			// not a leaf - blank table
			else {
				String[] columns = new String[0];
				String[][] data = new String[0][0];
				DefaultTableModel model = new DefaultTableModel(data, columns);
				this.formulaForm.table.setModel(model);	
			}
		}
	}
}
