package tornetia;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.TransferHandler;

final class ButtonDragMotionAdapter extends MouseMotionAdapter {
	private FrmEquation equation;

	private final JTextPane textPane;

	ButtonDragMotionAdapter(FrmEquation equation, JTextPane textPane) {
		this.equation = equation;
		this.textPane = textPane;
	}

	@Override
	public final void mouseDragged(MouseEvent mouseEvent) {
		this.equation.veccopy = this.equation
				.getEquationSelection(this.equation.txtPaneEquation);
		// Clears the form's ctrlv flag before the drag export begins.
		this.equation.ctrlv = false;
		// This is a static field that the export transfer handler reads later.
		ButtonExportTransferHandler.dragSelectionStart = this.textPane.getSelectionStart();
		JToggleButton b = (JToggleButton) mouseEvent.getSource();
		TransferHandler handler = b.getTransferHandler();
		handler.exportAsDrag(b, mouseEvent, TransferHandler.MOVE);
	}
}
