/*
 * A Nimbus painter for a cell editor's background, fixed at construction as selected or not.
 * Painting fills the whole area with a fixed selection colour or the given background. As a side
 * effect it sets the editor's editorPane foreground to the matching text colour.
 */
package tornetia;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.nimbus.AbstractRegionPainter;

final class TableCellEditorPainter extends AbstractRegionPainter {
	private final boolean selected;
    private WrapTableCellEditor editor;
    private final Color selectedForeground;
    private final Color background;
    private final Color foreground;

     TableCellEditorPainter(WrapTableCellEditor editor, boolean selected, Color selectedForeground, Color background, Color foreground) {
         super();
         this.editor = editor;
        this.selected = selected;
        this.selectedForeground = selectedForeground;
        this.background = background;
        this.foreground = foreground;
     }

    @Override
    protected final PaintContext getPaintContext() {
        // With null insets and canvas size the painter is not scaled from a design size; doPaint
        // just fills the width and height it is given.
        return new PaintContext(null, null, false);
    }

    @Override
    protected final void doPaint(Graphics2D g, JComponent c, int width, int height, Object[] extendedCacheKeys) {
        if (selected) {
			g.setColor(new Color(57, 105, 138));
			editor.editorPane.setForeground(selectedForeground);
		} else {
			g.setColor(background);
			editor.editorPane.setForeground(foreground);
		}
        g.fillRect(0, 0, width, height);
    }    
}
