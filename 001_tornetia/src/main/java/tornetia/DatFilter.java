/*
 * Swing file-chooser filter that shows all directories plus files whose extension from
 * Utils.getExtension is exactly db; files without an extension are hidden.
 */
package tornetia;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DatFilter extends FileFilter
{
	public boolean accept(File f)
	{
		if (f.isDirectory()) return true;
		String extension = Utils.getExtension(f);	
		if (extension != null)
			return extension.equals("db");
		return false;
	}

	public String getDescription()
	{
		return "Internal Database Format";
	}
}
