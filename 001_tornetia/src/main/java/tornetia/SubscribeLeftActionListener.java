package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscribeLeftActionListener implements ActionListener {
    private FrmSubscribe owner;

    SubscribeLeftActionListener(FrmSubscribe subscribe) {
        this.owner = subscribe;
    }

    public final void actionPerformed(ActionEvent event) {
        FrmSubscribe.renameSelectedNode(this.owner);
    }
}
