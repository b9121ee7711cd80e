package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PermissionGroupActionOneListener implements ActionListener 
{

	private FrmPermissionGroupEdit edit;
	
	PermissionGroupActionOneListener(FrmPermissionGroupEdit edit) 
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
