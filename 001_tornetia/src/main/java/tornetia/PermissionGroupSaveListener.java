/*
 * Action handler that delegates saving to the permission group edit form held since construction;
 * it does no checks of its own.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionGroupSaveListener implements ActionListener 
{

	private FrmPermissionGroupEdit edit;
	
	PermissionGroupSaveListener(FrmPermissionGroupEdit edit) 
	{
		super();
		this.edit = edit;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) 
	{
		edit.saveGroup();
	}

}
