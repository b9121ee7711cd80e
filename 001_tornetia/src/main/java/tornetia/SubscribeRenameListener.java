/*
 * Action handler that hands the subscription form it was built with to FrmSubscribe's static
 * renameSelectedNode routine.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeRenameListener implements ActionListener {
    private FrmSubscribe owner;

    SubscribeRenameListener(FrmSubscribe subscribe) {
        this.owner = subscribe;
    }

    public final void actionPerformed(ActionEvent event) {
        FrmSubscribe.renameSelectedNode(this.owner);
    }
}
