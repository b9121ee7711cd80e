/*
 * Action handler that hands the subscription form it was built with to FrmSubscribe's static
 * copySqlStatement routine.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeCopySqlListener implements ActionListener {
    private FrmSubscribe owner;

    SubscribeCopySqlListener(FrmSubscribe subscribe) {
        this.owner = subscribe;
    }

    public final void actionPerformed(ActionEvent event) {
        FrmSubscribe.copySqlStatement(this.owner);
    }
}
