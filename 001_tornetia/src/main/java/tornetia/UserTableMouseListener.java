/*
 * Mouse handler for the user table. A popup trigger on press or release opens the panel's context
 * menu. A double click not yet consumed opens the permission editor.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class UserTableMouseListener extends MouseAdapter {
        UserTableMouseListener(PanelUserMain panelUserMain) {
            this.panelUserMain = panelUserMain;
        }

        public final void mousePressed(MouseEvent e) {
            // Press delegates to release because platforms differ on which of the two events
            // reports isPopupTrigger.
            mouseReleased(e);
        }

        public final void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger())
                PanelUserMain.showPopupMenu(panelUserMain, e);
        }

        public final void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2 && !e.isConsumed()) {
                // Consuming the event keeps a second listener from acting on the same double
                // click.
                e.consume();
                panelUserMain.editUserPermission();
            }
        }

        private PanelUserMain panelUserMain;
    }
