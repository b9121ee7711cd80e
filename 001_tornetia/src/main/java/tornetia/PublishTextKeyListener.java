package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PublishTextKeyListener extends KeyAdapter {
	
	private FrmPublish publish;
	
	PublishTextKeyListener(FrmPublish publish) {
		super();
		this.publish = publish;
	}
	
	@Override
	public final void keyReleased(KeyEvent e) {
		// User has typed in a table name, now enable save button
		
		if (!publish.tableNameField.getText().equals("")) {
		// Table Name field is not empty
			
			publish.saveButton.setEnabled(true);
			
		} else
			
			publish.saveButton.setEnabled(false);
	}
}
