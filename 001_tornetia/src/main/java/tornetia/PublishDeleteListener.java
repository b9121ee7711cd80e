/*
 * Action handler that passes its stored publish form to the static FrmPublish.deleteSelected
 * method, which does the work.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PublishDeleteListener implements ActionListener 
{
	
	private FrmPublish publish;
	
	PublishDeleteListener(FrmPublish publish) 
	{
		super();
		this.publish = publish;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) 
	{
		FrmPublish.deleteSelected(publish);	
	}
}
