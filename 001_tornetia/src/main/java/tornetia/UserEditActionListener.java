/*
 * Saves the edited user through FrmUserEdit.saveUser when the bound action fires; this listener
 * does not dispose the form itself.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserEditActionListener implements ActionListener {
	
	private FrmUserEdit userEditForm;
	
	UserEditActionListener(FrmUserEdit userEditForm) {
		this.userEditForm = userEditForm;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {

		FrmUserEdit.saveUser(this.userEditForm);
	}

}
