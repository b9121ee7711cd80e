/*
 * Action handler that hands row removal to the permission group edit form, which decides which
 * selected rows are dropped.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionGroupRemoveRowsListener implements ActionListener 
{

	private FrmPermissionGroupEdit edit;
	
	PermissionGroupRemoveRowsListener(FrmPermissionGroupEdit edit) 
	{
		super();
		this.edit = edit;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) 
	{
		edit.removeSelectedRows();
	}

}
