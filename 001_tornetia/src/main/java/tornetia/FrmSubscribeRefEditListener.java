/*
 * Toggles a reference-edit mode on the subscribe form when a button inside a RefEdit is pressed.
 * It stores the pressed editor and its text field on the form, then uses the window height to
 * choose between leaving and entering the mode. On entry it registers a window listener that
 * leaves the mode when the window closes.
 */
package tornetia;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class FrmSubscribeRefEditListener implements ActionListener {
	
    FrmSubscribe subscribeForm;
    private FrmSubscribeRefEditWindowListener closeListener;

    FrmSubscribeRefEditListener(FrmSubscribe subscribeForm) {
    		this.subscribeForm = subscribeForm;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
		
		// The event source must sit directly inside a RefEdit. Its parent is cast and stored so
		// that exitRefEditMode and the close listener both act on the same editor.
		this.subscribeForm.refEditor = (RefEdit) ((Component) event.getSource()).getParent();
		this.subscribeForm.myRefEdit = this.subscribeForm.refEditor.textFieldRef;
		
		Window topWindow = SwingUtilities.getWindowAncestor(this.subscribeForm.contentPanel);
		Dimension size = topWindow.getSize();
		
		// A height of exactly 80 times scale, truncated to int, marks the mode as active; for
		// example, scale 1.5 gives 120 pixels. Any other height enters the mode.
		if (size.height == (int)(80 * this.subscribeForm.scale) ) {
			this.subscribeForm.exitRefEditMode(this.subscribeForm.refEditor);
		}
		else {
			FrmSubscribe.enterRefEditMode(subscribeForm, this.subscribeForm.refEditor);
			// one close listener, however often the mode is entered
			if (closeListener == null) {
				closeListener = new FrmSubscribeRefEditWindowListener(this);
				this.subscribeForm.addWindowListener(closeListener);
			}
		}
	}
}
