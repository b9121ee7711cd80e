/*
 * When the publish window is closing, leaves ref-edit mode for the RefEdit that the owning button
 * listener last stored on the publish form.
 */
package tornetia;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RefEditWindowCloseListener extends WindowAdapter {

	private RefEditButtonListener owner;

	RefEditWindowCloseListener(RefEditButtonListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void windowClosing(WindowEvent we) {

		owner.publish.exitRefEditMode(owner.publish.refEdit);
	}

}
