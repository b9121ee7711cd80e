/*
 * A Transferable that offers no data flavors: none is reported as supported, and asking for data
 * in any flavor throws UnsupportedFlavorException.
 */
package tornetia;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

final class EmptyTransferable implements Transferable {
	@Override
	public final DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[0];
	}
	@Override
	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		return false;
	}
	@Override
	public final Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException {
		throw new UnsupportedFlavorException(flavor);
	}
}
