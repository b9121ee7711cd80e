package tornetia;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef.HWND;

// finds the Excel window by its title and brings it to the front, so cells can be picked while a RefEdit is open
public class GetHWND {

	public static HWND GetWindowHandle(String windowTitle, String className) {
		if (!Platform.isWindows()) {
			return null;
		}
		HWND hwnd = User32.INSTANCE.FindWindow(className, windowTitle);
		if (hwnd != null) {
			User32.INSTANCE.SetForegroundWindow(hwnd);
		}
		return hwnd;
	}
}
