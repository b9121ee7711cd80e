package tornetia;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JDialog;

final class DialogDragListener extends MouseMotionAdapter {
	private DialogPanel panel;
	private JDialog dialog;

	DialogDragListener(DialogPanel panel, JDialog dialog) {
		this.panel = panel;
		this.dialog = dialog;
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		dialog.setLocation(dialog.getLocation().x + e.getX() - panel.dragX, dialog.getLocation().y + e.getY() - panel.dragY);
	}
}
