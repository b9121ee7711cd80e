/*
 * Action listener that closes the dialog held by the FrmBloomberg form passed in, each time its
 * action fires.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeListener implements ActionListener {

    private FrmBloomberg form;
    
    DisposeListener(FrmBloomberg f) {
        form = f;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        form.dialog.dispose();
    }
}
