package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PublishActionFourListener implements ActionListener 
{

	private FrmPublish publish;
	
	PublishActionFourListener(FrmPublish publish) 
	{
		super();
		this.publish = publish;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) 
	{
		FrmPublish.publishTable(publish);
	}

}
