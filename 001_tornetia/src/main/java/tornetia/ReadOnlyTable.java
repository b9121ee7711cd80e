/*
 * A table whose cells can never be edited and whose every column reports String as its class. It
 * starts with zero rows and two columns.
 */
package tornetia;

import javax.swing.JTable;

final class ReadOnlyTable extends JTable {
   ReadOnlyTable(FrmEikon form, int rows, int columns) {
      super(0, 2);
   }

   @Override
   public final boolean isCellEditable(int row, int column) {
      return false;
   }

   @Override
   public final Class getColumnClass(int column) {
      return String.class;
   }
}
