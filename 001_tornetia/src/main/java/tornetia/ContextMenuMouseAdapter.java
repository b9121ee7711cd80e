package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ContextMenuMouseAdapter extends MouseAdapter {
	private FrmEquation equation;

	ContextMenuMouseAdapter(FrmEquation equation) {
		this.equation = equation;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		// The equation menu opens only on release of the right button.
		if (e.getButton() == MouseEvent.BUTTON3) {
			equation.showEquationMenu(e);
		}
	}
}
