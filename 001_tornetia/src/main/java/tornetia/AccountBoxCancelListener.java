package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountBoxCancelListener implements ActionListener {

	private InputBoxWithDescription accountBox;
	
	AccountBoxCancelListener(InputBoxWithDescription accountBox) {
		this.accountBox = accountBox;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		
		this.accountBox.textArea = null;
		this.accountBox.dialog.dispose();
		
	}
}
