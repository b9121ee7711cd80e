package tornetia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JScrollPane;

final class WhiteScrollPane extends JScrollPane {

	WhiteScrollPane(FrmEquation equation, Component component) {
		super(component);
	}

	@Override
	protected final void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g2 = (Graphics2D) graphics;
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		int width = this.getWidth();
		int height = this.getHeight();
		g2.setPaint(Color.WHITE);
		// The fill runs after super.paintComponent, so the white covers whatever the default
		// painting drew.
		g2.fillRect(0, 0, width, height);
	}
}
