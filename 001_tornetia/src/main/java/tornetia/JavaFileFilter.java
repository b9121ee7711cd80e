/*
 * Accepts directories and files whose text after the last dot is exactly java; the form argument
 * is not kept.
 */
package tornetia;

import java.io.File;
import java.io.FileFilter;

final class JavaFileFilter implements FileFilter
{
	JavaFileFilter(FrmPermissionGroupEdit form)
	{
		
	}
	
	@Override
	public final boolean accept(File f) 
	{
		String filename = f.getName();
    	// With no dot, lastIndexOf gives -1, so i is 0 and the whole name is compared.
    	int i = filename.lastIndexOf(".") + 1;
    	String ext  = filename.substring(i);
        
        //Files ending in ".java" or directories
    	if(ext.equals("java") || f.isDirectory())
    	{
    		return true;
    	} else 
    		
    		return false;
    }
 }
