/*
 * Button handler that runs the owning database form's close action and then disposes of its
 * dialog.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloudDBCloseListener implements ActionListener {

	private  FrmCloudDB owner;

	CloudDBCloseListener (FrmCloudDB f) {
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent ae) {

		owner.closeAction();
		owner.dialog.dispose();
  }
}
