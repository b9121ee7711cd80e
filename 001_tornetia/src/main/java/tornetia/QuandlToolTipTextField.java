package tornetia;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.JToolTip;

final class QuandlToolTipTextField extends JTextField {
	
	private FrmQuandl quandl;
	
	QuandlToolTipTextField(FrmQuandl quandl) {
		super();
		this.quandl = quandl;
	}
	
	@Override
	public final JToolTip createToolTip() {

		// Switch to the Metal look and feel while building the tip
		CommonMethods.setLookFeel("Metal");

		JToolTip tip = super.createToolTip();

		// Set the border colour of the tip
		tip.setBorder(BorderFactory.createLineBorder(new Color(76, 79, 83)));

		// Change the font size of the ToolTip
		tip.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), quandl.scale));

		// Switch back to the Nimbus look and feel
		CommonMethods.setLookFeel("Nimbus");
		return tip;
	}
}
