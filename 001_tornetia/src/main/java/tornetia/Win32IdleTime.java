package tornetia;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinUser;

/**
 * follows the user's idle state on Windows (online below 30 s without input, idle below 5 min, else away)
 */
final class Win32IdleTime {
	static void checkState() throws InterruptedException {
		if (!Platform.isWindows())
			return;
		UserStatus state = UserStatus.UNKNOWN;
		WinUser.LASTINPUTINFO info = new WinUser.LASTINPUTINFO();
		while (true) {
			User32.INSTANCE.GetLastInputInfo(info);
			int idle = (Kernel32.INSTANCE.GetTickCount() - info.dwTime) / 1000;
			UserStatus now = idle < 30 ? UserStatus.ONLINE : idle < 300 ? UserStatus.IDLE : UserStatus.AWAY;
			if (now != state) {
				state = now;
				System.out.println("User " + state);
			}
			Thread.sleep(1000);
		}
	}
}
