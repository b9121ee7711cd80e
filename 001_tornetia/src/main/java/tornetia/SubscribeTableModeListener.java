/*
 * Action handler that calls the owning subscription form's switchMode whenever it fires, without
 * reading the event.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeTableModeListener implements ActionListener {
    private FrmSubscribe owner;

    SubscribeTableModeListener(FrmSubscribe frmSubscribe) {
        this.owner = frmSubscribe;
    }

    public final void actionPerformed(ActionEvent e) {
        this.owner.switchMode();
    }
}
