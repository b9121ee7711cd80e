package tornetia;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;

/*
* Moves table rows between the permission tables. false: drag source, the rows leave the table;
* true: drop target, takes rows or tree nodes (FileStore) and skips rows already present
*/

public class TableTransferHandler extends TransferHandler {
	private static final DataFlavor FLAVOR = new FileStoreTransferable(null).getTransferDataFlavors()[0];
	private boolean importing;
	private int[] exported;

	public TableTransferHandler(boolean importing) {
		this.importing = importing;
	}

	// the table itself, or the one inside the panel or scroll pane
	private static JTable tableOf(Component c) {
		if (c instanceof JTable) {
			return (JTable) c;
		}
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
			JTable t = tableOf(child);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return importing ? NONE : MOVE;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		JTable table = tableOf(c);
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		exported = table.getSelectedRows();
		Vector rows = new Vector();
		for (int i = 0; i < exported.length; i++) {
			exported[i] = table.convertRowIndexToModel(exported[i]);
			rows.add(new Vector((Vector) model.getDataVector().get(exported[i])));
		}
		return new FileStoreTransferable(rows);
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		if (action == MOVE && exported != null) {
			DefaultTableModel model = (DefaultTableModel) tableOf(source).getModel();
			Arrays.sort(exported);
			for (int i = exported.length - 1; i >= 0; i--) {
				model.removeRow(exported[i]);
			}
		}
		exported = null;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return importing && Arrays.asList(support.getDataFlavors()).contains(FLAVOR);
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		try {
			DefaultTableModel model = (DefaultTableModel) tableOf(support.getComponent()).getModel();
			for (Object item : (Vector) support.getTransferable().getTransferData(FLAVOR)) {
				Vector row = item instanceof Vector ? (Vector) item : new Vector();
				if (item instanceof FileStore) {
					// a table key is "path|Name — Description::TABLE", a folder key the path
					String key = ((FileStore) item).fileName.key;
					boolean table = key.endsWith("::TABLE");
					String[] name = (table ? key.substring(0, key.length() - 7) : key).split(" \u2014 ", 2);
					row.add(name[0]);
					row.add(name.length > 1 ? name[1] : "");
					row.add(table ? "TABLE" : "FOLDER");
				}
				if (!model.getDataVector().contains(row)) {
					model.addRow(row);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
