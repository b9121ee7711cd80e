package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class PublishTreeMouseAdapter extends MouseAdapter {
	FrmPublish publish;

	PublishTreeMouseAdapter(FrmPublish publish) {
		this.publish = publish;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		TreePath path = this.publish.tree.getSelectionPath();
		if (path != null) {
			DefaultMutableTreeNode publishNode = (DefaultMutableTreeNode) path
					.getLastPathComponent();
			FileStore fileStore = (FileStore) publishNode.getUserObject();
			String fileName = fileStore.fileName.key;
			this.publish.tableNameField.setEnabled(false);
			this.publish.descriptionField.setEnabled(false);
			this.publish.saveButton.setEnabled(false);
			// The loader runs on its own thread and receives this adapter, the node, its key and
			// the "@|+" argument.
			TablePermissionLoader permLoader = new TablePermissionLoader(this,
					publishNode, fileName, "@|+");
			permLoader.start();
		}
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			FrmPublish.showPopupMenu(this.publish, e);
			TreePath path = this.publish.tree.getSelectionPath();
			if (path != null) {
				DefaultMutableTreeNode publishNode = (DefaultMutableTreeNode) path
						.getLastPathComponent();
				FileStore fileStore = (FileStore) publishNode.getUserObject();
				String fileName = fileStore.fileName.key;
				// For any other user type, the items' enabled state is left unchanged.
				if (WebServiceAPI.usertype.equals("Read/Write")
						|| WebServiceAPI.usertype.equals("Read Only")) {
					// Matches the "personal" root and keys below it such as "personal|x", but not
					// a key like "personalx".
					if (fileName.equals("personal")
							|| fileName.startsWith("personal|")) {
						this.publish.addFolderItem.setEnabled(true);
						this.publish.deleteItem.setEnabled(true);
						this.publish.renameItem.setEnabled(true);
					} else {
						this.publish.addFolderItem.setEnabled(false);
						this.publish.deleteItem.setEnabled(false);
						this.publish.renameItem.setEnabled(false);
					}
				}
			}
		}
	}
}
