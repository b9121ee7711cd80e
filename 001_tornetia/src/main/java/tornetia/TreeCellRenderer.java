package tornetia;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/*
* Renders the folder/table tree of FileStore nodes: folders get the folder icons, tables (keys ending in ::TABLE) the leaf icon
*/

public class TreeCellRenderer extends DefaultTreeCellRenderer {
	private static String filesDir = CommonMethods.getCurr() + "/files/";
	private float scale = CommonMethods.getScale();
	private ImageIcon folderOpen = CommonMethods.resizeIcon(new ImageIcon(filesDir + "folderopen.png"), (int) (15 * scale), (int) (15 * scale));
	private ImageIcon folderClose = CommonMethods.resizeIcon(new ImageIcon(filesDir + "folderclose.png"), (int) (15 * scale), (int) (15 * scale));

	// mode "publish" or "subscribe": both trees look the same
	public TreeCellRenderer(String mode) {
		setBackgroundNonSelectionColor(null);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Object o = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
		if (o instanceof FileStore && ((FileStore) o).fileName.key != null && !((FileStore) o).fileName.key.endsWith("::TABLE")) {
			setIcon(expanded ? folderOpen : folderClose);
		}
		return this;
	}
}
