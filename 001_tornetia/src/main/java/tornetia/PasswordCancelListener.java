/*
 * Cancel handler that disposes the shared static password-change dialog without saving anything.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordCancelListener implements ActionListener {

	@Override
	public final void actionPerformed(ActionEvent e) {

		// Cancel password change
		FrmPasswordChange.dialog.dispose();

	}
}
