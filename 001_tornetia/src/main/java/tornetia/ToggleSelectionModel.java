/*
 * Selection model in which a selection toggles: if the anchor index is already selected the
 * interval is removed, otherwise it is added to the current selection.
 */
package tornetia;

import javax.swing.DefaultListSelectionModel;

final class ToggleSelectionModel extends DefaultListSelectionModel {
    ToggleSelectionModel(FrmSubscribe subscribe) {
    }

    public final void setSelectionInterval(int index0, int index1) {
        if (super.isSelectedIndex(index0)) {
            super.removeSelectionInterval(index0, index1);
        } else {
            super.addSelectionInterval(index0, index1);
        }

    }
}
