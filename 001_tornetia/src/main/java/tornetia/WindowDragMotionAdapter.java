/*
 * Moves the update window with the mouse: the new location is the current one plus the cursor's
 * offset from the saved press point. Example: a window at (300,200), pressed at (10,5) and dragged
 * to (40,25), moves to (330,220).
 */
package tornetia;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class WindowDragMotionAdapter extends MouseMotionAdapter {
        WindowDragMotionAdapter(UpdateVersion updateVersion) {
            this.updateVersion = updateVersion;
        }

        public final void mouseDragged(MouseEvent e) {
            updateVersion.setLocation(updateVersion.getLocation().x + e.getX() - updateVersion.mouseX, updateVersion.getLocation().y + e.getY()
                    - updateVersion.mouseY);
        }

        private UpdateVersion updateVersion;
    }
