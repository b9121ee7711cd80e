/*
 * Reads the title of the current foreground window through JNA's User32 binding. It strips every "
 * - " and the Excel application name from the title and returns what is left; main prints the same
 * value.
 */
package tornetia;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef.HWND;

public class EnumerateWindows {
  
   public static  String getWindowsName(){
       
       char[] windowText = new char[2048];
       HWND hwnd= User32.INSTANCE.GetForegroundWindow();
       // At most 1024 characters are copied into the 2048-char buffer, and Native.toString stops
       // at the first NUL.
       User32.INSTANCE.GetWindowText(hwnd, windowText, 1024);
                    
              // For example, a title Book1.xlsx - Microsoft Excel becomes Book1.xlsx.
              return (Native.toString(windowText)).replace(" - ", "").replace("Microsoft Excel","");
       
       
   }
    public static void main(String[] args) { 
                       
         char[] windowText = new char[2048];
         HWND hwnd= User32.INSTANCE.GetForegroundWindow();
         User32.INSTANCE.GetWindowText(hwnd, windowText, 1024);
            
         System.out.println(Native.toString(windowText).replace(" - ", "").replace("Microsoft Excel",""));
    }
}
