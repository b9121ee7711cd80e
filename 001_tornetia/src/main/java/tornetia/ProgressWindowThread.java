/*
 * Builds and shows the progress window held in TorneTia's static fields: an indeterminate bar, a
 * wrapping status text and a stop button. The mode picks the button label (1 and 3 publish, 2 and
 * 4 subscribe, 5 API) and is handed to StopButtonListener. For mode 5 the status text is written
 * once. Other modes start a two-second Swing timer whose StatusTimerListener rewrites the text
 * from TorneTia.statusString.
 */
package tornetia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.WindowConstants;

final class ProgressWindowThread extends Thread {
	private final int mode;
	ProgressWindowThread(ThreadStarterTask master, int mode) {
		this.mode = mode;
	}
	@Override
	public final void run() {
		TorneTia.progressframe = new JFrame();
		CommonMethods.setLookFeel("Nimbus");
		// Nimbus is active only while the stop button is created, then Metal is set for the rest.
		// Any other mode reuses the existing TorneTia.btnStop and hides it.
		if (mode == 1 || mode == 3)
			TorneTia.btnStop = new JButton(SQLiteAPI.getTranslate("Stop Publish", TorneTia.lang));
		else if (mode == 2 || mode == 4)
			TorneTia.btnStop = new JButton(SQLiteAPI.getTranslate("Stop Subscribe", TorneTia.lang));
		else if (mode == 5)
			TorneTia.btnStop = new JButton(SQLiteAPI.getTranslate("Stop API", TorneTia.lang));
		else
			TorneTia.btnStop.setVisible(false);
		CommonMethods.setLookFeel("Metal");
		TorneTia.progressframe.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		String tail = FrmUsersAndPermissions.db_name;
		if (!tail.equals(""))
			tail = " (" + SQLiteAPI.getTranslate("Database", TorneTia.lang) + ": " + tail + ")";
		TorneTia.progressframe.setTitle(("TorneTia") + tail);
		JPanel pane = (JPanel) TorneTia.progressframe.getContentPane();
		Font font = CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), TorneTia.scale);
		Font smallFont = CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 10), TorneTia.scale);
		TorneTia.outText.setLineWrap(true);
		TorneTia.outText.setForeground(Color.DARK_GRAY);
		TorneTia.progressBar.setFont(font);
		TorneTia.outText.setFont(smallFont);
		TorneTia.btnStop.addActionListener(new StopButtonListener(this, mode));
		TorneTia.progressBar.setStringPainted(false);
		TorneTia.progressframe.setIconImage(Toolkit.getDefaultToolkit().getImage(
				TorneTia.logoPath));
		TorneTia.progressframe.setSize((int)(500 * TorneTia.scale), 130);
		TorneTia.progressframe.setResizable(false);
		// This replaces the earlier EXIT_ON_CLOSE, so the window's close box has no effect;
		// stopping goes through StopButtonListener.
		TorneTia.progressframe.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		Point monitorPoint = new Point();
		monitorPoint.setLocation(
				CommonMethods.getMonitorPoint(1).getX(),
				(int) CommonMethods.getMonitorPoint(1).getY());
		TorneTia.progressframe.setLocation(monitorPoint);
		TorneTia.progressframe.setIconImage(Toolkit.getDefaultToolkit().getImage(TorneTia.logoPath));
		TorneTia.progressBar.setIndeterminate(true);
		pane.add(TorneTia.progressBar, BorderLayout.NORTH);
		pane.add(TorneTia.outText, BorderLayout.CENTER);
		pane.add(TorneTia.btnStop, BorderLayout.SOUTH);
		String fileName = "";
		// With limit -1 a trailing empty part is kept, so fileName is whatever follows the last
		// slash: "a/b/c.xlsx" gives "c.xlsx", and a trailing slash gives "".
		fileName = TorneTia.pendingNotice.split("\\/", -1)[TorneTia.pendingNotice.split("\\/", -1).length - 1];
		if (mode == 5)
			TorneTia.outText.setText(SQLiteAPI.getTranslate("Running TorneTia API", TorneTia.lang) + "..." + "\n" + TorneTia.statusString);
		else {
			Timer statusTimer = new Timer(2000, new StatusTimerListener(this, mode, fileName));
			statusTimer.start();
		}
		TorneTia.progressframe.setVisible(true);
		TorneTia.progressframe.setAlwaysOnTop(true);
	}
}
