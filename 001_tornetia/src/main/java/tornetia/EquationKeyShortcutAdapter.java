package tornetia;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

final class EquationKeyShortcutAdapter extends KeyAdapter {

	private FrmEquation equation;

	EquationKeyShortcutAdapter(FrmEquation equation) {
		this.equation = equation;
	}

	@Override
	public final void keyPressed(KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() == KeyEvent.VK_C
				&& (keyEvent.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			// Consuming the event stops the pane's own key bindings from also handling the key.
			keyEvent.consume();
			equation.copyEquation();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_X
				&& (keyEvent.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			keyEvent.consume();
			equation.cutEquation();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_Z
				&& (keyEvent.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			if (equation.equationHistory.size() > 0) {
				try {
					// Undo steps back to the second-newest entry. With a single history entry the
					// index is -1, so the get throws and the catch returns with the pane
					// unchanged.
					String oldEquation = (String) equation.equationHistory
							.get(equation.equationHistory.size() - 2);
					int newCaret = (Integer) equation.caretHistory
							.get(equation.equationHistory.size() - 2);
					// The pane is cleared and rebuilt as buttons from the stored formula string,
					// and then the newest entry of each history is dropped.
					equation.txtPaneEquation.setText("");
					equation.parseFormulaToButtons(oldEquation, "");
					equation.equationHistory
							.remove(equation.equationHistory.size() - 1);
					equation.caretHistory
							.remove(equation.caretHistory.size() - 1);
					// The saved caret may lie beyond the rebuilt document's length, so any failure
					// to place it is ignored.
					try {
						equation.txtPaneEquation.setCaretPosition(newCaret);
					} catch (Exception exception) {
					}
				} catch (Exception exception) {
					return;
				}
			}
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE) {
			if (equation.txtPaneEquation.getSelectionStart() < equation.txtPaneEquation
					.getSelectionEnd()) {
				// The event is consumed only when text is selected, so a plain Delete still gets
				// the pane's default handling.
				keyEvent.consume();
			}
			equation.deleteEquation();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_F9) {
			String equationText = equation.getSelectionString(
					equation.txtPaneEquation,
					equation.txtPaneEquation.getSelectionStart(),
					equation.txtPaneEquation.getSelectionEnd());
			equation.previewData(equationText);
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_V
				&& (keyEvent.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			keyEvent.consume();
			equation.pasteEquation();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_A
				&& (keyEvent.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			equation.selectAllEquation();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
			keyEvent.consume();
			equation.veccopy = new Vector();
		} else {
			// record an undo step when the equation text has changed
			String lastEquation = (String) equation.equationHistory
					.get(equation.equationHistory.size() - 1);
			String currentPaneString = equation
					.getEquationString(equation.txtPaneEquation);
			if (!currentPaneString.equals(lastEquation)) {
				equation.equationHistory.add(equation
						.getEquationString(equation.txtPaneEquation));
				equation.caretHistory.add(equation.txtPaneEquation
						.getCaretPosition());
			}
		}
	}

	@Override
	public final void keyReleased(KeyEvent keyEvent) {
		equation.txtsel = equation.txtPaneEquation.getSelectedText();
		equation.selectButtons(equation.txtPaneEquation);
		equation.colorBrackets(equation.txtPaneEquation);
	}

}
