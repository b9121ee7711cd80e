/*
 * Read-only text table that stretches its columns to fill the viewport only while their preferred
 * total width is narrower than the parent, and otherwise keeps column widths and scrolls sideways.
 * doLayout and columnMarginChanged share the resizing flag and the resize mode, so only user drags
 * store a new preferred width.
 */
package tornetia;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;

final class AutoResizeTable extends JTable {

	/**
	 * True only while super.doLayout() runs.
	 */
	private boolean resizing;

	AutoResizeTable(FrmSubscribe subscribe) {
		super();
	}

	@Override
	public final boolean getScrollableTracksViewportWidth() {

		return fitsParentWidth();
	}

	@Override
	public final void doLayout() {

		if (fitsParentWidth())
			autoResizeMode = JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;
		resizing = true;
		super.doLayout();
		resizing = false;
		autoResizeMode = JTable.AUTO_RESIZE_OFF;
	}

	private boolean fitsParentWidth() {

		// Precondition: the table already has a parent, since getParent() is used without a check.
		if (this.getPreferredSize().width < this.getParent().getWidth()) 
			return true;
		else 
			return false;
	}

	@Override
	public final void columnMarginChanged(ChangeEvent e) {

		if (isEditing()) {
			removeEditor();
		}
		TableColumn column = getTableHeader().getResizingColumn();
		if (column != null && autoResizeMode == JTable.AUTO_RESIZE_OFF && !resizing) 
			column.setPreferredWidth(column.getWidth());
		resizeAndRepaint();
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int colIndex) {
		// No table cells can be edited 
		return false;
	}

	@Override
	public final Class getColumnClass(int column) {
		// All cells have text, so columns have a text value
		
		return String.class;
	}

}
