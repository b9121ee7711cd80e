/*
 * List model over a fixed String array; the tree loader installs an empty one on the row header
 * list for leaves that are not tables.
 */
package tornetia;

import javax.swing.AbstractListModel;

final class SubscribeOwnerListModel extends AbstractListModel {
   private final String[] items;

   SubscribeOwnerListModel(TreeNodeLoadThread thread, String[] values) {
      this.items = values;
   }

   public final int getSize() {
      return this.items.length;
   }

   public final Object getElementAt(int index) {
      return this.items[index];
   }
}
