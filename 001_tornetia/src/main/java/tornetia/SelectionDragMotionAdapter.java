package tornetia;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class SelectionDragMotionAdapter extends MouseMotionAdapter {
	private FrmEquation equation;

	SelectionDragMotionAdapter(FrmEquation equation) {
		this.equation = equation;
	}

	@Override
	public final void mouseDragged(MouseEvent mouseEvent) {
		this.equation.ctrlv = false;
		Point parent = new Point();
		// Subtracting the pane's location shifts the point by the pane's offset within its parent
		// before the offset is looked up.
		parent.setLocation(
				mouseEvent.getPoint().getX()
						- this.equation.txtPaneEquation.getLocation().getX(),
				mouseEvent.getPoint().getY()
						- this.equation.txtPaneEquation.getLocation().getY());
		this.equation.finalcaret = this.equation.txtPaneEquation
				.viewToModel(parent);
		this.equation.selectButtons(this.equation.txtPaneEquation);
		if (this.equation.txtsel != null && !this.equation.txtsel.equals("")) {
			// Example: with a selection from 5 to 9 and the caret at 5, this stores 5 + 9 - 5 = 9;
			// with the caret at 9, the else branch also stores 9.
			if (this.equation.txtPaneEquation.getCaretPosition() == this.equation.txtPaneEquation
					.getSelectionStart()) {
				TextPaneTransferHandler.caret = this.equation.txtPaneEquation
						.getCaretPosition()
						+ this.equation.txtPaneEquation.getSelectionEnd()
						- this.equation.txtPaneEquation.getSelectionStart();
			} else {
				TextPaneTransferHandler.caret = this.equation.txtPaneEquation
						.getCaretPosition();
			}
		}
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
	}
}
