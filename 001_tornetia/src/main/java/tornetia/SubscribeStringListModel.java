/*
 * List model that shows a fixed String array to a JList, taking its size and elements straight
 * from the array given at construction.
 */
package tornetia;

import javax.swing.AbstractListModel;

final class SubscribeStringListModel extends AbstractListModel {
   private final String[] items;

   SubscribeStringListModel(FrmSubscribe subscribe, String[] values) {
      this.items = values;
   }

   public final int getSize() {
      return this.items.length;
   }

   public final Object getElementAt(int index) {
      return this.items[index];
   }
}
