package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeReloadListener implements ActionListener {
    private FrmSubscribe owner;

    SubscribeReloadListener(FrmSubscribe subscribe) {
        this.owner = subscribe;
    }

    public final void actionPerformed(ActionEvent event) {
        this.owner.switchMode();
    }
}
