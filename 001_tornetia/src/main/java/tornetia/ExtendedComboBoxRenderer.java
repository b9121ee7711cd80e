package tornetia;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/*
* Shows the delimiters of an ExtendedComboBox in bold italic and indents the items
*/

final class ExtendedComboBoxRenderer extends DefaultListCellRenderer {
	private ExtendedComboBox owner;

	ExtendedComboBoxRenderer(ExtendedComboBox owner) {
		this.owner = owner;
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		boolean delimiter = value instanceof ComboValue;
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected && !delimiter, cellHasFocus && !delimiter);
		label.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", delimiter ? Font.BOLD | Font.ITALIC : Font.PLAIN, 14), owner.scale));
		label.setBorder(BorderFactory.createEmptyBorder(0, delimiter || index < 0 ? 0 : (int) (10 * owner.scale), 0, 0));
		return label;
	}
}
