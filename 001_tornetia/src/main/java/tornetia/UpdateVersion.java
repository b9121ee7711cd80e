package tornetia;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

// Asks whether to install a newer version; "Yes" opens UpdateVersionGUI
public class UpdateVersion extends JDialog {

	public static boolean update = false;
	int mouseX, mouseY;
	private float scale = CommonMethods.getScale();

	public UpdateVersion(String remoteVersion, String localVersion) {
		setModal(true);
		setUndecorated(true);
		setAlwaysOnTop(true);
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createLineBorder(CColor.colorBG2, 2));
		JLabel title = new JLabel(" " + SQLiteAPI.getTranslate("Update", TorneTia.lang));
		title.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.BOLD, 12), scale));
		title.addMouseListener(new WindowDragPressAdapter(this));
		title.addMouseMotionListener(new WindowDragMotionAdapter(this));
		JLabel message = new JLabel("<html>&nbsp;" + SQLiteAPI.getTranslate("TorneTia Version", TorneTia.lang) + " " + remoteVersion + " " + SQLiteAPI.getTranslate("is available", TorneTia.lang) + " (" + localVersion + ").<br>&nbsp;" + SQLiteAPI.getTranslate("Update now?", TorneTia.lang) + "</html>");
		message.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 14), scale));
		JButton yesButton = new JButton(SQLiteAPI.getTranslate("Yes", TorneTia.lang));
		yesButton.addActionListener(new UpdateConfirmListener(this));
		JButton laterButton = new JButton(SQLiteAPI.getTranslate("Later", TorneTia.lang));
		laterButton.addActionListener(new CloseDialogListener(this));
		JPanel buttons = new JPanel(new GridLayout(1, 2, (int)(10*scale), 0));
		buttons.add(yesButton);
		buttons.add(laterButton);
		content.add(title, BorderLayout.NORTH);
		content.add(message, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setSize((int)(400*scale), (int)(150*scale));
		setLocation(CommonMethods.getMonitorPoint(100, 100));
		setVisible(true);
		if (update) {
			SwingUtilities.invokeLater(new ShowUpdateGuiTask());
		}
	}

	// "Later": carry on with the installed version
	void skipUpdate() {
		update = false;
	}
}
