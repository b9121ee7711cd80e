/*
 * Shows the publish notice label when the timer's count is a multiple of five, resetting count to
 * 0, and hides it otherwise.
 */
package tornetia;

final class PulseVisibilityTask implements Runnable {

	private PulseTimer owner;
	PulseVisibilityTask(PulseTimer owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		
		if (owner.count % 5 == 0) {

			FrmPublish.publicNoticeLabel.setVisible(true);
			owner.count = 0;
			
		} else
		
			FrmPublish.publicNoticeLabel.setVisible(false);

	}
}
