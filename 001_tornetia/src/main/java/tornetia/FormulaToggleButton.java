package tornetia;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;

final class FormulaToggleButton extends JToggleButton {
	private FrmEquation equation;

	FormulaToggleButton(FrmEquation equation, String text) {
		super(text);
		this.equation = equation;
	}

	@Override
	public final JToolTip createToolTip() {
		CommonMethods.setLookFeel("Metal");
		JToolTip jToolTip = super.createToolTip();
		jToolTip.setBorder(BorderFactory
				.createLineBorder(new Color(76, 79, 83)));
		jToolTip.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS",
				Font.PLAIN, 14), this.equation.scale));
		// Nimbus is set again before returning so that later components are created under it, not
		// under Metal.
		CommonMethods.setLookFeel("Nimbus");
		return jToolTip;
	}
}
