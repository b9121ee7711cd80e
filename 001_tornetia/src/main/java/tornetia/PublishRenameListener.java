/*
 * Action handler that passes its stored publish form to the static FrmPublish.renameSelected
 * method; it keeps no other state.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PublishRenameListener implements ActionListener 
{

	private FrmPublish publish;
	
	PublishRenameListener(FrmPublish publish) {
		this.publish = publish;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		FrmPublish.renameSelected(publish);
		
	}
}
