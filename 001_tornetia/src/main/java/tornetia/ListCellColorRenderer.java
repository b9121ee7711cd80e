/*
 * List renderer that keeps the default cell text and layout but paints every cell in the shared
 * theme colours.
 */
package tornetia;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class ListCellColorRenderer extends DefaultListCellRenderer {
   ListCellColorRenderer(PanelLogin panel) {
   }

   public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // The colours are set whatever the selection state is, so selected cells look the same as
      // the others.
      component.setBackground(CColor.colorBG2);
      component.setForeground(CColor.colorFG);
      return component;
   }
}
