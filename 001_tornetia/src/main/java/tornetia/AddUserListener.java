/*
 * Action handler that forwards every event to the owning PanelUserMain's addUser, ignoring the
 * event itself.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddUserListener implements ActionListener {
        AddUserListener(PanelUserMain panel) {
            panelUserMain = panel;
        }

        public final void actionPerformed(ActionEvent e) {
            panelUserMain.addUser();
        }

        private PanelUserMain panelUserMain;
    }
