/*
 * Nimbus painter that fills the whole header region with one fixed RGB colour. On each paint it
 * also sets the foreground of the editor's text pane to white.
 */
package tornetia;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.nimbus.AbstractRegionPainter;

final class TableHeaderPainter extends AbstractRegionPainter {
        TableHeaderPainter(WrapTableCellEditor editor) {
            this.editor = editor;
        }

        protected final AbstractRegionPainter.PaintContext getPaintContext() {
            return new AbstractRegionPainter.PaintContext(null, null, false);
        }

        protected final void doPaint(Graphics2D g, JComponent c, int w, int h, Object[] extendedCacheKeys) {
            g.setColor(new Color(57, 105, 138));
            // The foreground is set inside doPaint, so every header repaint reapplies white text
            // to the pane.
            editor.editorPane.setForeground(Color.WHITE);
            g.fillRect(0, 0, w, h);
        }

        private WrapTableCellEditor editor;
    }
