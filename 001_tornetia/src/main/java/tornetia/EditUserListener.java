/*
 * Action handler that passes every event straight to the owning PanelUserMain's editUser, with no
 * checks of its own.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditUserListener implements ActionListener {
        EditUserListener(PanelUserMain panel) {
            panelUserMain = panel;
        }

        public final void actionPerformed(ActionEvent e) {
            panelUserMain.editUser();
        }

        private PanelUserMain panelUserMain;
    }
