package tornetia;

import javax.swing.JTable;

/**
 * A read-only table: no cell is editable and every column reports String.
 */
final class PermissionTable extends JTable {
  
  PermissionTable(FrmCompanyPermission permission, int x, int y) {
    super(0, 3);
  }
  
  //Boolean to Check Cell
  public final boolean isCellEditable(int row, int column) {
    return false;
  }
  //Boolean to Check Cell
  
  //Column class
  public final Class getColumnClass(int column) {
    return String.class;
  }
  //Column class
}
