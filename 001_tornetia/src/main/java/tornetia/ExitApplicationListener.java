/*
 * Action handler that sets the static UpdateVersion.update flag to true and then terminates the
 * JVM at once with status 0.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitApplicationListener implements ActionListener {
            ExitApplicationListener(UpdateVersionGUI updateVersionGUI) {
            }

            public final void actionPerformed(ActionEvent e) {
                UpdateVersion.update = true;
                System.exit(0);
            }
        }
