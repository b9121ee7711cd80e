/*
 * Read-only table for permission groups that stripes unselected rows and declares a type for each
 * column so Swing picks matching renderers.
 */
package tornetia;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class PermissionGroupListTable extends JTable {
   PermissionGroupListTable(PanelPermissionGroupMain panel, int rows, int columns) {
      // The table always starts with zero rows and five columns, whatever counts are passed in.
      super(0, 5);
   }

   public final boolean isCellEditable(int row, int column) {
      return false;
   }

   public final Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
      Component component = super.prepareRenderer(renderer, row, column);
      Color evenRowColor = new Color(255, 220, 135);
      Color oddRowColor = Color.WHITE;
      // A cell already painted in the selection colour keeps it, so the highlight is not
      // overwritten; other cells get light orange on even rows and white on odd rows.
      if (!component.getBackground().equals(this.getSelectionBackground())) {
         component.setBackground(row % 2 == 0 ? evenRowColor : oddRowColor);
      }

      return component;
   }

   /**
    * Column 3 as Boolean is drawn as a checkbox and column 4 as Integer is right-aligned; every
    * other column is drawn as text.
    */
   public final Class getColumnClass(int column) {
      switch (column) {
         case 0:
            return String.class;
         case 1:
            return String.class;
         case 2:
            return String.class;
         case 3:
            return Boolean.class;
         case 4:
            return Integer.class;
         default:
            return String.class;
      }
   }
}
