package tornetia;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/*
* Column header with a check box, the column counterpart of RowHeaderRenderer.
* With check boxes, a click on the header of its column toggles it.
*/

public class CheckBoxHeaderRenderer extends JCheckBox implements TableCellRenderer {
	private String filesDir = CommonMethods.getCurr() + "/files/";
	private float scale = CommonMethods.getScale2(1503);
	private boolean rtdMode;
	private JTableHeader header;

	public CheckBoxHeaderRenderer(boolean rtdMode) {
		this.rtdMode = rtdMode;
		setOpaque(true);
		setBorderPainted(true);
		setBorder(BorderFactory.createRaisedBevelBorder());
		setHorizontalAlignment(CENTER);
		setSelected(true);
		if (rtdMode) {
			setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "unchecked.png"), (int) (15 * scale), (int) (15 * scale)));
			setRolloverIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "hoverchecked.png"), (int) (15 * scale), (int) (15 * scale)));
			setSelectedIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "checked.png"), (int) (15 * scale), (int) (15 * scale)));
		} else {
			setIcon(CommonMethods.resizeIcon(new ImageIcon(filesDir + "blank.png"), (int) (15 * scale), (int) (15 * scale)));
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (header == null && table != null && table.getTableHeader() != null) {
			header = table.getTableHeader();
			header.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					int col = header.columnAtPoint(e.getPoint());
					if (rtdMode && col >= 0 && header.getCursor().getType() != Cursor.E_RESIZE_CURSOR
							&& header.getColumnModel().getColumn(col).getHeaderRenderer() == CheckBoxHeaderRenderer.this) {
						setSelected(!isSelected());
						header.repaint();
					}
				}
			});
		}
		if (header != null) {
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		setText(value == null ? "" : value.toString());
		return this;
	}
}
