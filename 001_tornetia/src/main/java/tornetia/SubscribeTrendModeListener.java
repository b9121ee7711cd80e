/*
 * Action handler that calls the owning subscription form's switchMode whenever it fires, without
 * reading the event.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeTrendModeListener implements ActionListener {
    private FrmSubscribe owner;

    SubscribeTrendModeListener(FrmSubscribe subscribe) {
        this.owner = subscribe;
    }

    public final void actionPerformed(ActionEvent event) {
        this.owner.switchMode();
    }
}
