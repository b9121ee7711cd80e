package tornetia;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.JToolTip;

final class SearchTextField extends JTextField{

	private FrmBloomberg owner;

	SearchTextField(FrmBloomberg owner)
	{
		super();
        this.owner = owner;
	}

	@Override
	public final JToolTip createToolTip() 
	{
		
		CommonMethods.setLookFeel("Metal");
		JToolTip toolTip = super.createToolTip();
		Color borderColor = new Color(76,79,83);
		toolTip.setBorder(BorderFactory.createLineBorder(borderColor));
		
		toolTip.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), owner.scale));
		CommonMethods.setLookFeel("Nimbus");
		return toolTip;
	}
	
	
	

}
