/*
 * Rebuilds the edit form's tree on every key release in the component this listener is attached
 * to.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PermissionGroupKeyReleaseListener extends KeyAdapter {
	
	private FrmPermissionGroupEdit edit;
	
	PermissionGroupKeyReleaseListener(FrmPermissionGroupEdit edit) {
		super();
		this.edit = edit;
	}
	
	@Override
	public final void keyReleased(KeyEvent e) {
		
		edit.refreshTree();
	}
}
