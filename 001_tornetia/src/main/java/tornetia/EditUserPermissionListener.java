/*
 * Action handler that calls editUserPermission on the owning panel; a double click in
 * UserTableMouseListener reaches the same method.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditUserPermissionListener implements ActionListener {
        EditUserPermissionListener(PanelUserMain panel) {
            panelUserMain = panel;
        }

        public final void actionPerformed(ActionEvent e) {
            panelUserMain.editUserPermission();
        }

        private PanelUserMain panelUserMain;
    }
