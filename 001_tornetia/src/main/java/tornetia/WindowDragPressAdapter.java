/*
 * Records the press point, in window coordinates, in UpdateVersion's mouseX and mouseY fields.
 * Dragging then shifts the window by the cursor's offset from that point.
 */
package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class WindowDragPressAdapter extends MouseAdapter {
        WindowDragPressAdapter(UpdateVersion updateVersion) {
            this.updateVersion = updateVersion;
        }

        /**
         * This must run before any drag, because the drag arithmetic subtracts these saved values.
         */
        public final void mousePressed(MouseEvent e) {
            updateVersion.mouseX = e.getX();
            updateVersion.mouseY = e.getY();
        }

        public final void mouseDragged(MouseEvent e) {
            updateVersion.setLocation(updateVersion.getLocation().x + e.getX() - updateVersion.mouseX, updateVersion.getLocation().y + e.getY()
                    - updateVersion.mouseY);
        }

        private UpdateVersion updateVersion;
    }
