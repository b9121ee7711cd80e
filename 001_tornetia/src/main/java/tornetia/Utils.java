package tornetia;

import java.io.File;

/*
* File name helpers for the file choosers
*/

public class Utils {

	// the lower-case extension of the file, or null
	public static String getExtension(File f) {
		String s = f.getName();
		int i = s.lastIndexOf('.');
		return (i > 0 && i < s.length() - 1) ? s.substring(i + 1).toLowerCase() : null;
	}
}
