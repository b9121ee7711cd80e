package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeListener implements ActionListener {

    private FrmBloomberg bf;
    
    DisposeListener(FrmBloomberg f) {
        bf = f;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        bf.dialog.dispose();
    }
}
