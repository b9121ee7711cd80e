/*
 * Builds a type-to-filter string for the user table from keystrokes and shows it in the panel's
 * message label. It re-filters the rows after each key. Ctrl+C copies the selected rows instead.
 */
package tornetia;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class UserFilterKeyListener extends KeyAdapter {
        UserFilterKeyListener(PanelUserMain panelUserMain) {
            this.panelUserMain = panelUserMain;
        }

        public final void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_C && (e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
                PanelUserMain.copySelectedRows(panelUserMain);
            }
        }

        public final void keyTyped(KeyEvent e) {
            // The refresh timer is stopped while the filter changes and restarted at the end, so
            // its delay counts again from the last keystroke.
            panelUserMain.refreshTimer.stop();
            if (e.getKeyChar() == KeyEvent.VK_DELETE) {
                panelUserMain.filterText = "";
            } else if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
                // Backspace on an empty filter does nothing; otherwise it drops one trailing
                // character, e.g. "adm" becomes "ad".
                if (panelUserMain.filterText.length() - 1 >= 0) {
                    panelUserMain.filterText = panelUserMain.filterText.substring(0, panelUserMain.filterText.length() - 1);
                }
            } else if (!Character.isISOControl(e.getKeyChar())) {
                // Other control characters are ignored, and printable ones are appended; typing
                // "n" after "adm" gives "admn".
                StringBuilder csb = new StringBuilder(String.valueOf(panelUserMain.filterText));
                csb.append(e.getKeyChar());
                panelUserMain.filterText = csb.toString();
            }

            panelUserMain.messageLabel.setText(SQLiteAPI.getTranslate("Filter", TorneTia.lang) + ": " + panelUserMain.filterText);
            PanelUserMain.filterRows(panelUserMain, panelUserMain.filterText);
            panelUserMain.refreshTimer.start();
        }

        private PanelUserMain panelUserMain;
    }
