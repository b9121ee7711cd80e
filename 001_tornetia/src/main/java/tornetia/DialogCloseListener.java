package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DialogCloseListener extends MouseAdapter {
	DialogCloseListener(DialogPanel panel) {
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		DialogPanel.close();
	}
}
