/*
 * Mouse handler on the folder tree. A click while a node is selected disables Save and hands that
 * node to a new TreeNodeLoadThread, which loads it off the event thread. Releasing the third
 * button shows the tree popup.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class SubscribeTreeClickListener extends MouseAdapter {
   /**
    * Package-visible because TreeNodeLoadThread reaches the form through it as owner.owner.
    */
   FrmSubscribe owner;

   SubscribeTreeClickListener(FrmSubscribe subscribe) {
      this.owner = subscribe;
   }

   public final void mouseClicked(MouseEvent event) {
       TreePath selectionPath;
      if ((selectionPath = this.owner.folderTree.getSelectionPath()) != null) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
         this.owner.saveButton.setEnabled(false);
         new TreeNodeLoadThread(this, node, event).start();
      }

   }

   public final void mouseReleased(MouseEvent event) {
      if (event.getButton() == MouseEvent.BUTTON3) {
         FrmSubscribe.showTreePopup(this.owner, event);
      }

   }
}
