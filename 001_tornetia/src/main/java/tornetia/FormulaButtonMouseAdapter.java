package tornetia;

import java.awt.MouseInfo;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;
import javax.swing.JToggleButton;

final class FormulaButtonMouseAdapter extends MouseAdapter {
	private FrmEquation equation;

	private final JToggleButton button;

	private final JTextPane pane;

	FormulaButtonMouseAdapter(FrmEquation equation, JToggleButton button,
			JTextPane pane) {
		this.equation = equation;
		this.button = button;
		this.pane = pane;
	}

	@Override
	public final void mouseReleased(MouseEvent mouseEvent) {
		if (mouseEvent.getClickCount() == 2) {
			String formulaName = button.getText();
			this.equation.mainPanel.getTopLevelAncestor();
			// The input box opens at the mouse pointer, prefilled with the current name minus its
			// square brackets; the brackets are put back around any non-null result.
			InputBox inputBox = new InputBox(
					MouseInfo.getPointerInfo().getLocation(),
					SQLiteAPI.getTranslate("Formula", TorneTia.lang),
					" "
							+ SQLiteAPI.getTranslate("Formula", TorneTia.lang)
							+ "                                         ",
					formulaName.replace("[", "").replace("]", ""));
			String returnValue = inputBox.getSelectionValue();
			if (returnValue != null) {
				formulaName = "[" + returnValue + "]";
				button.setText(formulaName);
			}
			CommonMethods.setLookFeel("Nimbus");
		} else if (mouseEvent.getButton() == MouseEvent.BUTTON3) {
			if (!button.isSelected()) {
				this.equation.buttoncaret = pane.viewToModel(button.getParent()
						.getBounds().getLocation());
			}
			this.equation.editMenu.show(mouseEvent.getComponent(),
					mouseEvent.getX(), mouseEvent.getY());
			String selectionString = this.equation.getSelectionString(
					this.equation.txtPaneEquation,
					this.equation.txtPaneEquation.getSelectionStart(),
					this.equation.txtPaneEquation.getSelectionEnd());
			// Editing is offered only when the selection text contains "[", since formula names
			// are inserted in brackets.
			if (selectionString.contains("[")) {
				this.equation.editFormulaMenuItem.setEnabled(true);
			} else {
				this.equation.editFormulaMenuItem.setEnabled(false);
			}
		}
		button.setSelected(true);
		this.equation.txtPaneEquation
				.setSelectionStart(this.equation.buttoncaret);
		this.equation.txtPaneEquation
				.setSelectionEnd(this.equation.buttoncaret + 1);
		this.equation.txtsel = " ";
		button.setForeground(CColor.colorFG);
	}

	@Override
	public final void mousePressed(MouseEvent mouseEvent) {
		this.equation.txtPaneEquation.requestFocus();
		if (!button.isSelected()) {
			// viewToModel turns the top-left corner of the button's parent into a document offset,
			// and the selection covers the single character at that offset.
			this.equation.buttoncaret = pane.viewToModel(button.getParent()
					.getBounds().getLocation());
			this.equation.txtPaneEquation
					.setSelectionStart(this.equation.buttoncaret);
			this.equation.txtPaneEquation
					.setSelectionEnd(this.equation.buttoncaret + 1);
			this.equation.txtsel = " ";
		}
		this.equation.selectButtons(this.pane);
		button.setSelected(true);
		button.setForeground(CColor.colorFG);
	}

	@Override
	public final void mouseEntered(MouseEvent mouseEvent) {
		TooltipLoaderThread loader = new TooltipLoaderThread(this, button);
		loader.start();
	}
}
