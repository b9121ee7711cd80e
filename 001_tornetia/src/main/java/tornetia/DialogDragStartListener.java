package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

final class DialogDragStartListener extends MouseAdapter {
	private DialogPanel panel;

	DialogDragStartListener(DialogPanel panel, JDialog dialog) {
		this.panel = panel;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		panel.dragX = e.getX();
		panel.dragY = e.getY();
	}
}
