/*
 * Action handler that only empties the panel's filter text. It neither reapplies the row filter
 * nor updates the filter label.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserClearFilterListener implements ActionListener {
        UserClearFilterListener(PanelUserMain panel) {
            panelUserMain = panel;
        }

        public final void actionPerformed(ActionEvent e) {
            panelUserMain.filterText = "";
        }

        private PanelUserMain panelUserMain;
    }
