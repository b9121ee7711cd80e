package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeFilterListener implements ActionListener {
    private FrmSubscribe owner;

    SubscribeFilterListener(FrmSubscribe subscribe) {
        this.owner = subscribe;
    }

    public final void actionPerformed(ActionEvent event) {
        FrmSubscribe.copySqlStatement(this.owner);
    }
}
