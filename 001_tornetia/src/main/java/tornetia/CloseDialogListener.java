/*
 * Closes the update prompt first and then calls skipUpdate on it. Unlike UpdateConfirmListener, it
 * leaves UpdateVersion.update untouched.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {
        CloseDialogListener(UpdateVersion updateVersion) {
            this.updateVersion = updateVersion;
        }

        public final void actionPerformed(ActionEvent e) {
            updateVersion.dispose();
            updateVersion.skipUpdate();
        }

        private UpdateVersion updateVersion;
    }
