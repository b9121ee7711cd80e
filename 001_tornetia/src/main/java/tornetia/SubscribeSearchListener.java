/*
 * Reloads the folder tree when the search field holds non-empty text that differs from the last
 * text recorded. The current text is then always recorded, so repeating the same search does
 * nothing.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeSearchListener implements ActionListener {
    private FrmSubscribe owner;

    SubscribeSearchListener(FrmSubscribe subscribe) {
        this.owner = subscribe;
    }

    public final void actionPerformed(ActionEvent event) {
        if (!this.owner.searchField.getText().equals("") && !this.owner.searchField.getText().equals(this.owner.pendingSelection)) {
            System.out.println("searchString=" + this.owner.pendingSelection);
            this.owner.reloadTree();
        }

        this.owner.pendingSelection = this.owner.searchField.getText();
    }
}
