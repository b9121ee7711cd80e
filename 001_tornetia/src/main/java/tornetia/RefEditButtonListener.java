package tornetia;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class RefEditButtonListener implements ActionListener {

	// button listener for mini edit mode
	FrmPublish publish;
	private RefEditWindowCloseListener closeListener;

	RefEditButtonListener(FrmPublish publish) {
		this.publish = publish;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		// Retrieve the RefEdit containing the button
		publish.refEdit = (RefEdit)((Component)e.getSource()).getParent();
		publish.myRefEdit = publish.refEdit.textFieldRef;

		// Get window height
		Window window = javax.swing.SwingUtilities.getWindowAncestor(publish.contentPanel);
		// A height of 80 scaled pixels (120 at scale 1.5) means mini edit mode is on, so the click
		// leaves it.
		if (window.getSize().height == (int) (80 * publish.scale))
			publish.exitRefEditMode(publish.refEdit);
		else {
			FrmPublish.enterRefEditMode(publish, publish.refEdit);
			// one close listener, however often the mode is entered
			if (closeListener == null) {
				closeListener = new RefEditWindowCloseListener(this);
				publish.addWindowListener(closeListener);
			}
		}
	}
}
