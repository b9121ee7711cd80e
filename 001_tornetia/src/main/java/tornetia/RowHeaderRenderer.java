/*
 * Paints each entry of a table's row-header list as a checkbox styled like the table's header,
 * with the entry text centered and the checked state following the list selection. The constructor
 * picks the icons once. getListCellRendererComponent then restyles this same component and returns
 * it for every row.
 */
package tornetia;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.JTableHeader;

	public class RowHeaderRenderer extends JCheckBox implements ListCellRenderer {
		protected RowHeaderRenderer rendererComponent;
		private JTable table;
		private String filesDir = CommonMethods.getCurr() + "/files/";
		private float scale = CommonMethods.getScale2(1503);

		RowHeaderRenderer(JTable table, boolean rtdMode) {
			rendererComponent = this;
			
			this.table = table;
			JTableHeader header = this.table.getTableHeader();
			setOpaque(true);
			setBorderPainted(true);
			setBorder(BorderFactory.createRaisedBevelBorder());
			setHorizontalAlignment(CENTER);
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
			setSelected(true);
			
			// In rtd mode the checkbox shows separate unchecked, hover and checked icons;
			// otherwise one blank icon is used for every state. Each icon is 15 pixels times the
			// scale, e.g. 30 pixels at a scale of 2.
			if(rtdMode){
                setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "unchecked.png"), (int)(15* scale), (int)(15* scale)));
                setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "hoverchecked.png"), (int)(15* scale), (int)(15* scale)));
                setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "checked.png"), (int)(15* scale), (int)(15* scale)));
			}
			else{
			    setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "blank.png"), (int)(15* scale), (int)(15* scale)));
			}
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			setComponentOrientation(list.getComponentOrientation());
			setFont(list.getFont());
			setText(String.valueOf(value));
			setSelected(isSelected);
			setEnabled(list.isEnabled());

			return this;
		}
	}
