/*
 * Action handler that calls reinstateExcelEdit on the publish form given at construction; it holds
 * no other state.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReinstateExcelEditListener implements ActionListener {
	
	private FrmPublish publish;
	ReinstateExcelEditListener(FrmPublish publish) {
		super();
		this.publish = publish;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		
		publish.reinstateExcelEdit();
		
	}
}
