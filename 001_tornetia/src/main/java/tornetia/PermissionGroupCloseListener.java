/*
 * Button handler that closes the permission group edit form by disposing the window given to its
 * constructor.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionGroupCloseListener implements ActionListener 
{

	private FrmPermissionGroupEdit edit;
	
	PermissionGroupCloseListener(FrmPermissionGroupEdit edit) 
	{
		super();
		this.edit = edit;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) 
	{
		
		edit.dispose();
		
	}
}
