package tornetia;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SelectionDragMouseAdapter extends MouseAdapter {
	private FrmEquation equation;

	SelectionDragMouseAdapter(FrmEquation equation) {
		this.equation = equation;
	}

	@Override
	public final void mouseMoved(MouseEvent mouseEvent) {
	}

	/**
	 * Updates finalcaret and button highlighting like SelectionDragMotionAdapter but leaves the
	 * transfer handler's caret untouched.
	 */
	@Override
	public final void mouseDragged(MouseEvent mouseEvent) {
		this.equation.ctrlv = false;
		Point parent = new Point();
		parent.setLocation(
				mouseEvent.getPoint().getX()
						- this.equation.txtPaneEquation.getLocation().getX(),
				mouseEvent.getPoint().getY()
						- this.equation.txtPaneEquation.getLocation().getY());
		this.equation.finalcaret = this.equation.txtPaneEquation
				.viewToModel(parent);
		this.equation.selectButtons(this.equation.txtPaneEquation);
	}
}
