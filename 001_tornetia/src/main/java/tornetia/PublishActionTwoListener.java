package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PublishActionTwoListener implements ActionListener 
{
	
	private FrmPublish publish;
	
	PublishActionTwoListener(FrmPublish publish) 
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
