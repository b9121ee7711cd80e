/*
 * Cancels the input box: it clears the box's textArea reference and then disposes its dialog, so
 * any later read of textArea gets null.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputBoxWithDescriptionCancelListener implements ActionListener {

	private InputBoxWithDescription accountBox;
	
	InputBoxWithDescriptionCancelListener(InputBoxWithDescription accountBox) {
		this.accountBox = accountBox;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		
		this.accountBox.textArea = null;
		this.accountBox.dialog.dispose();
		
	}
}
