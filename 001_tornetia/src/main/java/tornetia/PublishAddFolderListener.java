/*
 * Action handler that passes its stored FrmPublish instance to the static FrmPublish.addFolder
 * method, which does the work.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PublishAddFolderListener implements ActionListener 
{

	private FrmPublish publish;
	
	PublishAddFolderListener(FrmPublish publish) 
	{
		super();
		this.publish = publish;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) 
	{
		
		FrmPublish.addFolder(publish);
		
	}

}
