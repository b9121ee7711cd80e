/*
 * Closes the user edit form by disposing it when the bound action fires; nothing is saved along
 * this path.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserEditCloseListener implements ActionListener {

	private FrmUserEdit userEditForm;

	UserEditCloseListener(FrmUserEdit userEditForm) {
		this.userEditForm = userEditForm;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		
		this.userEditForm.dispose();
	}

}
