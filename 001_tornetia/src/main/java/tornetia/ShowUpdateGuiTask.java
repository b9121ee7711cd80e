/*
 * Runnable that builds a new UpdateVersionGUI and makes it visible each time it runs.
 */
package tornetia;

final class ShowUpdateGuiTask implements Runnable {
            public final void run() {
                UpdateVersionGUI gui = new UpdateVersionGUI();
                gui.setVisible(true);

            }
        }
