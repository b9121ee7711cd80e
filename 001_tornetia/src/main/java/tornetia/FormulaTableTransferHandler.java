package tornetia;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/*
* Drag of the formula list to the equation editor: the selected formula as "[name]".
* Flags: takes drops (none wanted), exports, moves instead of copies
*/

public class FormulaTableTransferHandler extends TransferHandler {
	private boolean exporting, moving;

	public FormulaTableTransferHandler(boolean importing, boolean exporting, boolean moving) {
		this.exporting = exporting;
		this.moving = moving;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return !exporting ? NONE : moving ? MOVE : COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		if (!(c instanceof JTable) || ((JTable) c).getSelectedRow() < 0) {
			return null;
		}
		JTable table = (JTable) c;
		return new StringSelection("[" + table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0) + "]");
	}
}
