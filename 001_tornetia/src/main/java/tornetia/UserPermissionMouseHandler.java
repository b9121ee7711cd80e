package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class UserPermissionMouseHandler extends MouseAdapter {

	private FrmUserPermission userPermissionForm;

	UserPermissionMouseHandler(FrmUserPermission form) {
		this.userPermissionForm = form;
	}

	@Override
	public final void mouseClicked(MouseEvent event) {
		if (event.getClickCount() == 2 && !event.isConsumed()) {
			event.consume();
			FrmUserPermission.transferRows(this.userPermissionForm, this.userPermissionForm.permissionTable, this.userPermissionForm.userPermissionTable);
		}
	}

	@Override
	public final void mousePressed(MouseEvent event) {
		mouseReleased(event);
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		if (event.isPopupTrigger()) {
			FrmUserPermission.showAddPopup(this.userPermissionForm, event);
		}
	}
}
