/*
 * A combo box using its own selection model and renderer; addDelimiter adds text wrapped as a
 * ComboValue item.
 */
package tornetia;

import javax.swing.JComboBox;

public class ExtendedComboBox extends JComboBox {

	float scale = CommonMethods.getScale();
	
	public ExtendedComboBox() {
		super();
		this.setModel(new ComboSelectionModel(this));
		this.setRenderer(new ExtendedComboBoxRenderer(this));		
	}
	
	public void addDelimiter(String text){
		this.addItem(new ComboValue(text));
	}
}
