/*
 * Endless loop that raises count every second and queues a PulseVisibilityTask on the Swing event
 * thread; interrupts are printed and the loop goes on.
 */
package tornetia;

import javax.swing.SwingUtilities;

final class PulseTimer implements Runnable {

	int count = 0;

	@Override
	public final void run() {
		
		while (true) {

			count++;
			javax.swing.SwingUtilities.invokeLater(new PulseVisibilityTask(this));

			try {
				Thread.sleep(1000);
			} catch (InterruptedException exe) {
				exe.printStackTrace();
			}
		}
	}
}
