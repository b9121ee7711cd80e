/*
 * Wraps a Vector of items for clipboard transfer under one custom DataFlavor built for the
 * FileStore class. getTransferData returns that same Vector whatever flavor is requested.
 */
package tornetia;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

final class FileStoreTransferable implements ClipboardOwner, Transferable {
            private Vector items;
            private static DataFlavor flavors[] = new DataFlavor[1];
            private static DataFlavor flavor = null;

            /**
             * If building the flavor throws, the exception is swallowed, and both flavor and
             * flavors[0] stay null.
             */
            static
            {
                try
                {
                    flavor = new DataFlavor(tornetia.FileStore.class, "FileStore");
                    flavors[0] = FileStoreTransferable.flavor;
                }
                catch (Exception e)
                {
                }
            }

            public FileStoreTransferable(Vector items) {
                this.items = items;
            }

            public final DataFlavor[] getTransferDataFlavors() {
                return this.flavors;
            }

            /**
             * Compares by reference against the single registered flavor. Only that exact static
             * instance matches, not an equal DataFlavor created elsewhere.
             */
            public final boolean isDataFlavorSupported(DataFlavor flavor) {
                for (int i = 0; i <= 0; i++) {
                    if (flavor == flavors[i]) {
                        return true;
                    }
                }
                return false;
            }

            public final Object getTransferData(DataFlavor flavor) {
                return items;
            }

            public final String toString() {
                return "TextTransferable";
            }

            /**
             * Called by the clipboard when other contents replace this object; it only prints the
             * clipboard name and the contents.
             */
            public final void lostOwnership(Clipboard clipboard, Transferable contents) {
                System.out.printf("TextTransferable lost ownership of %s data: %s%n", new Object[] { clipboard.getName(), contents });
            }
        }
