/*
 * Builds a filter string from keys typed on the owning form and reapplies the table filter after
 * each key. The form's search timer is stopped while the string and label change and is started
 * again afterwards.
 */
package tornetia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FilterKeyListener extends KeyAdapter {

	private  FrmEikon owner;

	FilterKeyListener (FrmEikon f) {
		this.owner = f;
	}

	/** Handle the key typed event from the text field. */
	public final void keyTyped(KeyEvent e) {
		 owner.searchTimer.stop();
		  
		// Delete clears the whole filter, not just one character.
		if (e.getKeyChar() == KeyEvent.VK_DELETE) {
			owner.searchText = "";	 
		}
		else if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
			  // Backspace on an empty filter leaves it empty instead of letting substring throw.
			  if (owner.searchText.length()-1 >=0) {
				  owner.searchText = owner.searchText.substring(0,  owner.searchText.length()-1);
			  }			  
		  }
		else if (!Character.isISOControl(e.getKeyChar())) {
			owner.searchText += e.getKeyChar();
		}  
		owner.messageLabel.setText((new StringBuilder("Filter: ")).append(owner.searchText).toString());
		System.out.println(owner.searchText);

		owner.filterTable(owner.searchText);

	        owner.searchTimer.start();
	    }

}
