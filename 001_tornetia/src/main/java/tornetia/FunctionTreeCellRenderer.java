package tornetia;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/*
* Renders the functions tree: the text before "::"; with the flag, folders get the folder icons
*/

public class FunctionTreeCellRenderer extends DefaultTreeCellRenderer {
	private static String filesDir = CommonMethods.getCurr() + "/files/";
	private ImageIcon folderOpen, folderClose;

	public FunctionTreeCellRenderer(boolean folderIcons, float scale) {
		setBackgroundNonSelectionColor(null);
		if (folderIcons) {
			folderOpen = CommonMethods.resizeIcon(new ImageIcon(filesDir + "folderopen.png"), (int) (15 * scale), (int) (15 * scale));
			folderClose = CommonMethods.resizeIcon(new ImageIcon(filesDir + "folderclose.png"), (int) (15 * scale), (int) (15 * scale));
		}
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		String text = String.valueOf(value);
		setText(text.split("\\:\\:", -1)[0]);
		if (!leaf && folderOpen != null) {
			setIcon(expanded ? folderOpen : folderClose);
		}
		return this;
	}
}
