package tornetia;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.TransferHandler;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/*
* Drag of a formula button in the equation editor: the selection (or the button alone) is moved by
* TextPaneTransferHandler where it is dropped
*/

final class ButtonExportTransferHandler extends TransferHandler {
	// selection start at drag start
	public static int dragSelectionStart;
	// insert position of appendNewButton
	public static int caretPosition;
	private FrmEquation equation;

	ButtonExportTransferHandler(FrmEquation equation) {
		this.equation = equation;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		JTextPane pane = equation.txtPaneEquation;
		if (equation.veccopy.size() != 0 && ((JToggleButton) c).isSelected()) {
			TextPaneTransferHandler.moveStart = dragSelectionStart;
			TextPaneTransferHandler.moveLength = equation.veccopy.size();
			return new StringSelection(equation.getSelectionString(pane, dragSelectionStart, dragSelectionStart + equation.veccopy.size()));
		}
		StyledDocument doc = pane.getStyledDocument();
		for (int i = 0; i < doc.getLength(); i++) {
			AttributeSet as = doc.getCharacterElement(i).getAttributes();
			if (StyleConstants.getComponent(as) == c) {
				equation.veccopy = new Vector();
				equation.veccopy.add(c);
				TextPaneTransferHandler.moveStart = i;
				TextPaneTransferHandler.moveLength = 1;
			}
		}
		return new StringSelection(((JToggleButton) c).getText());
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		TextPaneTransferHandler.moveStart = -1;
	}
}
