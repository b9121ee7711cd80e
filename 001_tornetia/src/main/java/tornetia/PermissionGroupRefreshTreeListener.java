/*
 * Action handler that asks the permission group edit form to rebuild its tree, the same call the
 * key-release listener makes.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionGroupRefreshTreeListener implements ActionListener 
{

	private FrmPermissionGroupEdit edit;
	
	PermissionGroupRefreshTreeListener(FrmPermissionGroupEdit edit) 
	{
		super();
		this.edit = edit;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) 
	{
		edit.refreshTree();
	}

}
