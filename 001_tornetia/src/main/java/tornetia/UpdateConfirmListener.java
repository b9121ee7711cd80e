/*
 * Closes the update prompt, then sets the static UpdateVersion.update flag to true. Unlike
 * ExitApplicationListener, it leaves the process running.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateConfirmListener implements ActionListener {
        UpdateConfirmListener(UpdateVersion updateVersion) {
            this.updateVersion = updateVersion;
        }

        public final void actionPerformed(ActionEvent e) {
            updateVersion.dispose();
            UpdateVersion.update = true;
        }

        private UpdateVersion updateVersion;
    }
