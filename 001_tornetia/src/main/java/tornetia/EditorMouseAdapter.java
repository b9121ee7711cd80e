package tornetia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class EditorMouseAdapter extends MouseAdapter {
	private FrmEquation equation;

	EditorMouseAdapter(FrmEquation equation) {
		this.equation = equation;
	}

	@Override
	public final void mouseReleased(MouseEvent mouseEvent) {
		this.equation.finalcaret = 0;
		this.equation.initialcaret = 0;
		this.equation.selectButtons(this.equation.txtPaneEquation);
		this.equation.colorBrackets(this.equation.txtPaneEquation);
		if (this.equation.txtPaneEquation.getSelectionStart() != this.equation.txtPaneEquation
				.getSelectionEnd()) {
			this.equation.txtsel = this.equation.txtPaneEquation
					.getSelectedText();
		}
		if (mouseEvent.getButton() == MouseEvent.BUTTON3) {
			this.equation.addSymbolMenu.show(mouseEvent.getComponent(),
					mouseEvent.getX(), mouseEvent.getY());
		}
	}

	@Override
	public final void mousePressed(MouseEvent mouseEvent) {
		// Overwrites the newest caret-history entry instead of appending one, so the caret and
		// equation histories keep the same length.
		this.equation.caretHistory.set(this.equation.caretHistory.size() - 1,
				this.equation.txtPaneEquation.getCaretPosition());
	}

	@Override
	public final void mouseExited(MouseEvent mouseEvent) {
	}
}
