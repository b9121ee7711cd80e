/*
 * List model over a fixed String array; the tree loader installs an empty one on the row header
 * list when a table leaf is opened.
 */
package tornetia;

import javax.swing.AbstractListModel;

final class SubscribeVersionListModel extends AbstractListModel {
    private final String[] items;

    SubscribeVersionListModel(TreeNodeLoadThread thread, String[] values) {
        this.items = values;
    }

    public final int getSize() {
        return this.items.length;
    }

    public final Object getElementAt(int index) {
        return this.items[index];
    }
}
