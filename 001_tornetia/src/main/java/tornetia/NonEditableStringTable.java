/*
 * A read-only JTable that starts with no rows and three columns and reports every column as
 * holding String values.
 */
package tornetia;

import javax.swing.JTable;

final class NonEditableStringTable extends JTable {
   NonEditableStringTable(FrmUserPermission permission, int rows, int columns) {
      super(0, 3);
   }

   public final boolean isCellEditable(int row, int column) {
      return false;
   }

   public final Class getColumnClass(int column) {
      return String.class;
   }
}
