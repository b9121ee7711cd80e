/*
 * Scroll pane for the formula form built with explicit vertical and horizontal scroll bar
 * policies, which are passed straight to JScrollPane. Its painting matches
 * TableChartFormulaScrollPane: after the standard painting it fills the whole area white with the
 * quality rendering hint set, and the children are painted over that fill.
 */
package tornetia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JScrollPane;

final class TableChartFormulaSizedScrollPane extends JScrollPane {
	
    TableChartFormulaSizedScrollPane(FrmTableChartFrameForFormula formulaForm, Component component,
                             int vsbPolicy, int hsbPolicy) {
        super(component, vsbPolicy, hsbPolicy);
	}
	
    @Override
    protected final void paintComponent(Graphics g) {
          
        super.paintComponent(g);
        
       	Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    	
    	int w = getWidth();
        int h = getHeight();
        
        g2.setPaint(Color.WHITE);
        g2.fillRect(0, 0, w, h);

        this.repaint();
   }

}
