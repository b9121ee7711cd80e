/*
 * Read-only String table for the formula form. When its columns are narrower than the viewport it
 * fills the viewport; otherwise it keeps its column widths and scrolls horizontally. doLayout
 * turns on subsequent-column resizing only for narrow layouts and always returns to
 * AUTO_RESIZE_OFF, while inLayout tells columnMarginChanged to ignore width changes made by
 * layout.
 */
package tornetia;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;

final class TableChartFormulaTable extends JTable {
	
	/**
	 * True only while super.doLayout runs.
	 */
	private boolean inLayout;
	
	TableChartFormulaTable(FrmTableChartFrameForFormula formulaForm) {
			
	}

	@Override
	public final boolean getScrollableTracksViewportWidth() {
	        return isNarrowerThanParent();
	}

	@Override
	public final void doLayout() {
	    if (isNarrowerThanParent()) {
	        this.autoResizeMode = JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;
	    }
	    this.inLayout = true;
	    super.doLayout();
	    this.inLayout = false;
	    this.autoResizeMode = JTable.AUTO_RESIZE_OFF;
	}
	
	/**
	 * For example, a preferred width of 400 in a 600-wide parent gives true. The table must
	 * already have a parent, because the parent's width is read directly.
	 */
	private boolean isNarrowerThanParent() {
	    Dimension preferredSize = getPreferredSize();
	    Container parent = getParent();
	    if (preferredSize.width < parent.getWidth()) {
	        return true;
	    }
	    return false;
	}
	
	@Override
	public final void columnMarginChanged(ChangeEvent event) {
		
	    if (isEditing())
	        removeEditor();
	    TableColumn resizingColumn = this.getTableHeader().getResizingColumn();
	    // keep a column resized by the user at its new width
	    if (resizingColumn != null &&
	            this.autoResizeMode == JTable.AUTO_RESIZE_OFF) {
			// Widths changed during layout are not stored, so only a user drag outside layout
			// becomes the column's preferred width.
			if (!this.inLayout) {
			    resizingColumn.setPreferredWidth(resizingColumn.getWidth());
			}
	    }
	    resizeAndRepaint();
	}
	
	@Override
	public final boolean isCellEditable(int row, int col) {
	    return false;
	}

	@Override
	public final Class<String> getColumnClass(int columnIndex) {
        return String.class;
	}
}
