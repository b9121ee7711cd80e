package tornetia;

import java.awt.Color;

/*
* The colours of the forms, for the style "Bright" (default) or "Dark"
*/

public class CColor {
	public static String style = "Bright";
	public static Color colorBG1, colorBG2, colorBG5, colorBG6, colorFG;

	static {
		switchColor();
	}

	public static void switchColor() {
		boolean dark = "Dark".equals(style);
		colorBG1 = dark ? new Color(187, 187, 187) : new Color(57, 105, 138);
		colorBG2 = dark ? new Color(43, 43, 43) : Color.WHITE;
		colorBG5 = dark ? new Color(104, 151, 187) : new Color(57, 105, 138);
		colorBG6 = dark ? new Color(60, 63, 65) : Color.WHITE;
		colorFG = dark ? Color.WHITE : Color.BLACK;
	}
}
