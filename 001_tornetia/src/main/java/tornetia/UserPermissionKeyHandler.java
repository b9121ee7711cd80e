package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class UserPermissionKeyHandler extends KeyAdapter {

	private FrmUserPermission userPermissionForm;

	UserPermissionKeyHandler(FrmUserPermission form) {
		this.userPermissionForm = form;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		// delete key
		if (event.getKeyCode() == KeyEvent.VK_DELETE && this.userPermissionForm.permissionTable.getSelectedRow() != -1) {
			FrmUserPermission.transferRows(this.userPermissionForm, this.userPermissionForm.permissionTable, this.userPermissionForm.userPermissionTable);
		}
		// copy key
		if (event.getKeyCode() == KeyEvent.VK_C && (java.awt.Event.CTRL_MASK & event.getModifiers()) != 0) {
			FrmUserPermission.copySelected(this.userPermissionForm, this.userPermissionForm.permissionTable);
		}
	}

	@Override
	public final void keyTyped(KeyEvent event) {
		this.userPermissionForm.permissionFilterTimer.stop();
		if (event.getKeyChar() == java.awt.Event.DELETE) {
			this.userPermissionForm.permissionFilterText = "";
		} else if (event.getKeyChar() == java.awt.Event.BACK_SPACE) {
			if ((this.userPermissionForm.permissionFilterText.length() - 1) >= 0) {
				this.userPermissionForm.permissionFilterText = this.userPermissionForm.permissionFilterText.substring(0, this.userPermissionForm.permissionFilterText.length() - 1);
			}
		} else if (!Character.isISOControl(event.getKeyChar())) {
			this.userPermissionForm.permissionFilterText += event.getKeyChar();
		}
		this.userPermissionForm.permissionCountLabel.setText(SQLiteAPI.getTranslate("Filter", TorneTia.lang) + ": " + this.userPermissionForm.permissionFilterText);
		FrmUserPermission.applyFilter(this.userPermissionForm, 1, this.userPermissionForm.permissionFilterText);
		this.userPermissionForm.permissionFilterTimer.start();
	}
}
