/*
 * Draws cells like the default renderer, then removes the focus border so that the focused cell
 * looks the same as the others. The panel passed to the constructor is not used.
 */
package tornetia;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class UserTableCellRenderer extends DefaultTableCellRenderer {

   public UserTableCellRenderer(PanelUserMain main) {
   }

   @Override
   public Component getTableCellRendererComponent(JTable table,
                                                  Object value, boolean isSelected, boolean hasFocus, int row,
                                                  int column) {
      super.getTableCellRendererComponent(table, value, isSelected,
              hasFocus, row, column);
      setBorder(noFocusBorder);

      return this;
   }
}
