package tornetia;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.StringJoiner;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/*
* Drag source of the trees. Mode "TransferFolder": the selected FileStores (to the permission table);
* "": the function name (to the equation editor); "Download": the selected paths as text
*/

public class TreeTransferHandler extends TransferHandler {
	private String mode;

	public TreeTransferHandler(String mode) {
		this.mode = mode;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		TreePath[] paths = ((JTree) c).getSelectionPaths();
		if (paths == null) {
			return new EmptyTransferable();
		}
		Vector items = new Vector();
		StringJoiner text = new StringJoiner("\n");
		for (TreePath path : paths) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (node.isRoot() || !(node.getUserObject() instanceof FileStore)) {
				continue;
			}
			FileStore fs = (FileStore) node.getUserObject();
			items.add(fs);
			String name = fs.toString().split("\\:\\:", -1)[0];
			text.add(mode.equals("") ? name.substring(name.lastIndexOf('|') + 1) : fs.fileName.key);
		}
		if (items.isEmpty() || (mode.equals("") && !((DefaultMutableTreeNode) paths[0].getLastPathComponent()).isLeaf())) {
			return new EmptyTransferable();
		}
		return mode.equals("TransferFolder") ? new FileStoreTransferable(items) : new StringSelection(text.toString());
	}
}
