package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionGroupActionTwoListener implements ActionListener 
{

	private FrmPermissionGroupEdit edit;
	
	PermissionGroupActionTwoListener(FrmPermissionGroupEdit edit) 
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
