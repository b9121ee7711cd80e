/*
 * Action handler that passes its stored publish form to the static FrmPublish.publishTable method;
 * it keeps no other state.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PublishTableListener implements ActionListener 
{

	private FrmPublish publish;
	
	PublishTableListener(FrmPublish publish) 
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
