/*
 * Leaves the subscribe form's reference-edit mode when its window is closing, using the editor
 * that the shared FrmSubscribeRefEditListener last stored on the form.
 */
package tornetia;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrmSubscribeRefEditWindowListener extends WindowAdapter {

	private FrmSubscribeRefEditListener refEditListener;
	
    FrmSubscribeRefEditWindowListener(FrmSubscribeRefEditListener refEditListener) {
		this.refEditListener = refEditListener;	   
    }
    
    @Override
    public final void windowClosing(WindowEvent event) {
        this.refEditListener.subscribeForm.exitRefEditMode(this.refEditListener.subscribeForm.refEditor);
    }
}
