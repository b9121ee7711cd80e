/*
 * Renders table cells as wrapped text in a styled text pane, returning the same component for
 * every cell. Each call sets the font and Nimbus painter colours by row parity, loads the text,
 * colours the parentheses in column 0 by nesting depth, and resizes the row to the tallest cached
 * height in it. The row-height cache here is separate from the editor's, though it works the same
 * way.
 */
package tornetia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.UIDefaults;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class WrapTableCellRenderer extends JTextPane implements
		TableCellRenderer {

	private List cellHeights = new ArrayList();
	/**
	 * Replaced by this in the constructor, so every call styles and measures the renderer itself.
	 */
	JTextPane self = new JTextPane();

	private float fontScale = CommonMethods.getScale();

	public WrapTableCellRenderer ()
	{

		self = this;
		setOpaque(false);
	}
	
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		Color evenColor = new Color(255, 220, 135); // #FFDC87
		Color oddColor = Color.BLACK;
		Color textColor = Color.WHITE;
		Color bgColor = new Color(57, 105, 138); // #39698A line color

		Color color;
		Color txtcolor;

		// Even rows get the light amber background and odd rows white, with black text on both.
		if (row % 2 == 0)
		{
			color = evenColor;
		} 
		else
		{
			color = textColor;
		}

		if (row % 2 == 0)
		{
			txtcolor = oddColor;
		}
		else
		{
			txtcolor = oddColor;
		}

		
		UIDefaults overrides = new UIDefaults();
		overrides.put("TextPane[Enabled].backgroundPainter",
				new TableCellRendererPainter(this, isSelected,
						textColor, color, txtcolor));
		
		self.setFont(CommonMethods.resizeFont(
				new Font(Font.SANS_SERIF, Font.PLAIN, 14), fontScale));
		self.putClientProperty("Nimbus.Overrides", overrides);
		self.putClientProperty("Nimbus.Overrides.InheritDefaults", true);
			
		
		if (value != null)
		{
			setText(value.toString());
		} else
			setText("");

		// Only column 0 gets bracket colouring.
		if (column == 0)
			highlightBrackets(isSelected);
		
		updateRowHeight(table, row, column);
		return this;
	}

	/**
	 * Depth 1 gives (61, 129, 46) and depth 2 gives (122, 172, 92); each channel wraps modulo 255,
	 * and depth 0 or below, reached after an unmatched ")", is black.
	 */
	private static Color bracketColor(int plevel)
	{
		
		if(plevel>0){
		    int r = ((plevel*61) % 255);
		    int g = (((plevel+2)*43) % 255);
		    int b = ((plevel*2*23) % 255);
		    return new Color(r, g, b);
		}
		else {
			return Color.BLACK;
		}
	    
		
	}
	
	private void highlightBrackets(boolean isSelected)
	{

		// We will highlight brackets with different colors for best visual representation based on the level
		int plevel = 1;
				
		// We will iterate through each character of this string
		
		StyledDocument styledDoc = (StyledDocument) self.getDocument();

		// "(" takes the current depth's colour and then raises the depth, while ")" lowers it
		// first, so a matching pair shares a colour; in "f(g(x))" the outer pair is depth 1 and
		// the inner pair depth 2.
		for (int i = 0; i <= self.getDocument().getLength() - 1; i++)
		{
			String c = "";
			try
			{
				c = self.getText(i, 1);
			} catch (BadLocationException e1)
			{
				e1.printStackTrace();
			}

			// apply for each character below
			StyleContext styleContext = new StyleContext();
			// A fresh style per character starts as white text when the row is selected and black
			// otherwise, not bold.
			Style style = styleContext.addStyle("Brackets", null);
			if(isSelected){
				StyleConstants.setForeground(style, Color.WHITE);
			}
			else {
				StyleConstants.setForeground(style, Color.BLACK);
			}
			StyleConstants.setBold(style, false);
			
			if (c.equals("("))
			{
				StyleConstants.setForeground(style, bracketColor(plevel));
				StyleConstants.setBold(style, true);
				plevel=plevel+1;
				
			}
			else if (c.equals(")"))
			{
				plevel=plevel-1;				
				StyleConstants.setForeground(style, bracketColor(plevel));
				StyleConstants.setBold(style, true);
			}

			// With replace set to false the attributes are merged into the character's existing
			// ones.
			styledDoc.setCharacterAttributes(i, 1, style, false);
			if(isSelected){
				StyleConstants.setForeground(style, Color.WHITE);
			}
			else {
				StyleConstants.setForeground(style, Color.BLACK);
			}
			StyleConstants.setBold(style, false);
		}
	}
	
	private void updateRowHeight(JTable table, int row, int column)
	{
		int width = table.getTableHeader().getColumnModel().getColumn(column)
		.getWidth();
		// A fixed width with a large height makes the pane wrap at the column width, so its
		// preferred height reflects the wrapped line count.
		self.setSize(new Dimension(width, 1000));
		// This will calculate what the preferred height should be
		int editorHeight = self.getPreferredSize().height;

		// Get a list of the heights for every field in a particular row
		while (cellHeights.size() <= row)
		{
			// As in the editor, the capacity argument adds no elements, so the next loop pads each
			// row's list with zeros up to the column.
			cellHeights.add(new ArrayList(column));
		}
		List heights = (List) cellHeights.get(row);
		// While loops makes sure the the Arraylist is big enough to hole the
		// height
		while (heights.size() <= column)
		{
			heights.add(new Integer(0));
		}
		// Set the preferred height
		heights.set(column, editorHeight);
		// Get largest value
		int height = editorHeight;
		// The row takes the largest height cached for any of its columns, so one short cell cannot
		// shrink a row another cell needs.
		for (Iterator it = heights.iterator(); it.hasNext();)
		{
			Integer next = (Integer) it.next();
			if (next.intValue() > height)
			{
				height = next.intValue();
			}
		}
		// Refresh row height if it differs from the largest value
		if (table.getRowHeight(row) != height)
		{
			table.setRowHeight(row, height);
		}
		
	}

}
