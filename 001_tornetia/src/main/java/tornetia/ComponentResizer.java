package tornetia;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*
* Lets the user resize a component or window by dragging its border
*/

public class ComponentResizer extends MouseAdapter {
	private static final int BORDER = 5;
	private Dimension minimumSize = new Dimension(10, 10);
	private Dimension maximumSize = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	private Dimension snapSize = new Dimension(1, 1);
	private int direction;
	private Point pressed;
	private Rectangle bounds;

	public void setMinimumSize(Dimension d) {
		minimumSize = d;
	}

	public void setMaximumSize(Dimension d) {
		maximumSize = d;
	}

	public void setSnapSize(Dimension d) {
		snapSize = d;
	}

	public void registerComponent(Component... components) {
		for (Component c : components) {
			c.addMouseListener(this);
			c.addMouseMotionListener(this);
		}
	}

	// 1 = west, 2 = east, 4 = north, 8 = south
	private int directionAt(Component c, Point p) {
		return (p.x < BORDER ? 1 : 0) | (p.x > c.getWidth() - BORDER ? 2 : 0) | (p.y < BORDER ? 4 : 0) | (p.y > c.getHeight() - BORDER ? 8 : 0);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		int[] cursors = { Cursor.DEFAULT_CURSOR, Cursor.W_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR, 0, Cursor.N_RESIZE_CURSOR, Cursor.NW_RESIZE_CURSOR,
				Cursor.NE_RESIZE_CURSOR, 0, Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR };
		direction = directionAt(e.getComponent(), e.getPoint());
		e.getComponent().setCursor(Cursor.getPredefinedCursor(cursors[direction]));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (pressed == null) {
			e.getComponent().setCursor(Cursor.getDefaultCursor());
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (direction != 0) {
			pressed = e.getLocationOnScreen();
			bounds = e.getComponent().getBounds();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		pressed = null;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (pressed == null) {
			return;
		}
		Point p = e.getLocationOnScreen();
		int dx = (p.x - pressed.x) / snapSize.width * snapSize.width, dy = (p.y - pressed.y) / snapSize.height * snapSize.height;
		int w = bounds.width + ((direction & 1) != 0 ? -dx : (direction & 2) != 0 ? dx : 0);
		int h = bounds.height + ((direction & 4) != 0 ? -dy : (direction & 8) != 0 ? dy : 0);
		w = Math.max(minimumSize.width, Math.min(maximumSize.width, w));
		h = Math.max(minimumSize.height, Math.min(maximumSize.height, h));
		int x = (direction & 1) != 0 ? bounds.x + bounds.width - w : bounds.x;
		int y = (direction & 4) != 0 ? bounds.y + bounds.height - h : bounds.y;
		e.getComponent().setBounds(x, y, w, h);
		e.getComponent().validate();
	}
}
