/*
 * Provides a Swing table cell editor that edits a cell's text in a styled text pane inside a
 * borderless scroll pane, coloured through Nimbus painter overrides. Editing starts only on a
 * double click or F2. When a cell is opened, the editor loads the value, sets font and colours by
 * row parity, removes every mouse-motion listener from the table, and grows the row to fit the
 * wrapped text. Listeners registered through the TableCellEditor methods are kept in listenerList
 * and told when editing stops or is cancelled; the value handed back is the pane's text.
 */
package tornetia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

public class WrapTableCellEditor implements TableCellEditor {
	/**
	 * One list per row of cached preferred heights indexed by column, so a row's height is the
	 * tallest cell the editor has measured in it.
	 */
	private List cellHeights = new ArrayList();
	JTextPane editorPane = new JTextPane();;
	private JScrollPane scrollPane;
	private float fontScale = CommonMethods.getScale();
	public int r;
	public boolean ctrlv = false;
	public boolean ctrlc = false;
	/**
	 * Column of the cell last opened for editing; -1 until getTableCellEditorComponent first runs.
	 */
	public int selectedcol = -1;
	
	public WrapTableCellEditor(JTable table) {

		CommonMethods.setLookFeel("Metal");
		CommonMethods.setLookFeel("Nimbus");
		editorPane.setEditorKit(new SafeStyledEditorKit());
		editorPane.setOpaque(false);
		scrollPane = new JScrollPane(editorPane);

		scrollPane.setBorder(BorderFactory.createEmptyBorder());

		
		// These go into the current look and feel's defaults table, so they affect later panels
		// and menu items everywhere, not only this editor.
		UIManager.getLookAndFeelDefaults().put("Panel.background", CColor.colorBG2);
		UIManager.getLookAndFeelDefaults().put("MenuItem.background", CColor.colorBG2);
		UIManager.getLookAndFeelDefaults().put("MenuItem.foreground", CColor.colorFG);

	}

	private void updateRowHeight(JTable table, int row, int column) {

		int width = table.getTableHeader().getColumnModel().getColumn(column)
				.getWidth();
		// A fixed width with a large height makes the pane wrap at the column width, so its
		// preferred height reflects the wrapped line count.
		editorPane.setSize(new Dimension(width, 1000));
		// This will calculate what the preferred height should be
		int editorHeight = editorPane.getPreferredSize().height;

		// Get a list of the heights for every field in a particular row
		while (cellHeights.size() <= row) {
			// Unseen rows get empty lists; the capacity argument adds no elements, so the next
			// loop pads each list with zeros up to the column.
			cellHeights.add(new ArrayList(column));
		}
		List heights = (List) cellHeights.get(row);
		// While loops makes sure the the Arraylist is big enough to hole the
		// height
		while (heights.size() <= column) {
			heights.add(new Integer(0));
		}
		// Set the preferred height
		heights.set(column, editorHeight);
		// Get largest value
		int height = editorHeight;
		// Example: cached heights [40, 18] with this cell measured at 18 give 40, so shrinking one
		// cell does not shrink a row another cell still needs.
		for (Iterator it = heights.iterator(); it.hasNext();) {
			Integer next = (Integer) it.next();
			if (next.intValue() > height) {
				height = next.intValue();
			}
		}
		// Refresh row height if it differs from the largest value
		if (table.getRowHeight(row) != height) {
			table.setRowHeight(row, height);
		}	

	}

	/**
	 * Besides registering the listener, each call also installs a header painter override and
	 * white text on the pane.
	 */
	public void addCellEditorListener(CellEditorListener l) {

		listenerList.add(CellEditorListener.class, l);
		UIDefaults overrides = new UIDefaults();
		overrides.put("TextPane[Enabled].backgroundPainter", new TableHeaderPainter(
				this));
		editorPane.putClientProperty("Nimbus.Overrides", overrides);
		editorPane.putClientProperty("Nimbus.Overrides.InheritDefaults", true);
		editorPane.setForeground(Color.WHITE);	
	}

	public void cancelCellEditing() {
		this.fireEditingCanceled();
	}

	public Object getCellEditorValue() {
		return editorPane.getText();
	}
	
	
	/**
	 * Mouse events need at least two clicks, key events must be F2, and any other event, including
	 * null, returns false.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
			MouseEvent e = (MouseEvent) anEvent;
			if (e.getClickCount() >= 2) {
				return true;
			} else {
				return false;
			}
		} else if (anEvent instanceof KeyEvent) {
			KeyEvent ke = (KeyEvent) anEvent;
			//f2
			if (ke.getKeyCode() == KeyEvent.VK_F2)
				return true;
			else
				return false;
		}
		return false;
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listenerList.remove(CellEditorListener.class, l);
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	public boolean stopCellEditing() {
		this.fireEditingStopped();
		return true;
	}

	/**
	 * Set by the instance initializer before the constructor body runs, so every method below sees
	 * a list even though it is declared late.
	 */
	protected EventListenerList listenerList = new EventListenerList();

	protected void fireEditingStopped() {
		// The array holds class and listener in alternating slots; the instanceof test skips the
		// class slots, and each listener gets its own ChangeEvent.
		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof CellEditorListener) {
				((CellEditorListener) listeners[i])
						.editingStopped(new ChangeEvent(this));
			}
		}
	}

	protected void fireEditingCanceled() {
		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof CellEditorListener) {
				((CellEditorListener) listeners[i])
						.editingCanceled(new ChangeEvent(this));
			}
		}
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		Color evenColor = new Color(255, 220, 135); // #FFDC87
		Color oddColor = Color.BLACK;
		Color textColor = Color.WHITE;
		Color bgColor = new Color(57, 105, 138); // #39698A line color

		Color color;
		Color txtcolor;

		// Even rows get the light amber background and odd rows white; the text colour passed to
		// the painter is black for every row.
		if (row % 2 == 0) {
			color = evenColor;
		} 
		else {
			color = textColor;
		}

		if (row % 2 == 0) {
			txtcolor = oddColor;
		}
		else {
			txtcolor = oddColor;
		}
		
		selectedcol = column;
		
       // Every mouse-motion listener is removed from the table each time a cell is opened, and
       // this class does not add any back.
       MouseMotionListener[] motionListeners =  table.getMouseMotionListeners();
       
       for (int i=0; i<=motionListeners.length-1; i++){
    	   table.removeMouseMotionListener(motionListeners[i]);
       }
		
		UIDefaults overrides = new UIDefaults();
		overrides.put("TextPane[Enabled].backgroundPainter",
				new TableCellEditorPainter(this, isSelected,
						textColor, color, txtcolor));
		
		editorPane.setFont(CommonMethods.resizeFont(
				new Font(Font.SANS_SERIF, Font.PLAIN, 14), fontScale));
		editorPane.putClientProperty("Nimbus.Overrides", overrides);
		editorPane.putClientProperty("Nimbus.Overrides.InheritDefaults", true);
		editorPane.setSelectionColor(new Color(153, 55, 55));
			
		// A null cell value opens as empty text.
		editorPane.setText(value == null ? "" : value.toString());
		editorPane.setForeground(textColor);

		// Height is measured after the text and font are set, since the preferred size depends on
		// both.
		updateRowHeight(table, row, column);

		return scrollPane;
	}

}
