package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeRefreshListener implements ActionListener {
    private FrmSubscribe owner;

    SubscribeRefreshListener(FrmSubscribe frmSubscribe) {
        this.owner = frmSubscribe;
    }

    public final void actionPerformed(ActionEvent e) {
        this.owner.switchMode();
    }
}
