package tornetia;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

/*
* Drops on the equation editor: function names from the functions tree as text, formulas ("[name]") from the
* formula table as buttons, and moves of the editor's own selection or buttons (equation.veccopy)
*/

final class TextPaneTransferHandler extends TransferHandler {
	public static int caret;
	// the range being moved inside the editor, -1 when none
	static int moveStart = -1, moveLength;
	private FrmEquation equation;

	TextPaneTransferHandler(FrmEquation equation) {
		this.equation = equation;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		JTextPane pane = equation.txtPaneEquation;
		equation.veccopy = equation.getEquationSelection(pane);
		moveStart = pane.getSelectionStart();
		moveLength = pane.getSelectionEnd() - moveStart;
		return new StringSelection(equation.getSelectionString(pane, pane.getSelectionStart(), pane.getSelectionEnd()));
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		moveStart = -1;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return support.isDrop() && support.isDataFlavorSupported(DataFlavor.stringFlavor);
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		JTextPane pane = equation.txtPaneEquation;
		int index = support.getDropLocation() instanceof JTextComponent.DropLocation
				? ((JTextComponent.DropLocation) support.getDropLocation()).getIndex() : pane.getCaretPosition();
		try {
			String text = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
			if (moveStart >= 0) {
				if (index >= moveStart && index <= moveStart + moveLength) {
					return false;
				}
				Vector vec = equation.veccopy;
				pane.getDocument().remove(moveStart, moveLength);
				index = index > moveStart ? index - moveLength : index;
				moveStart = -1;
				pane.setCaretPosition(index);
				equation.setEquationSelection(pane, vec);
			} else {
				pane.setCaretPosition(index);
				if (text.startsWith("[") && text.endsWith("]")) {
					equation.appendNewButton(pane, text, CColor.colorBG5);
				} else {
					pane.getDocument().insertString(index, text, null);
				}
			}
			equation.colorBrackets(pane);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
