package tornetia;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

// Downloads the latest TorneTia.jar from the server, puts it in place of the running one and records the version
public class UpdateVersionGUI extends JFrame {

	JTextArea statusArea = new JTextArea();
	private Path jarFile = Paths.get(CommonMethods.getCurr(), "tornetia.jar");
	private Path newJarFile = Paths.get(CommonMethods.getCurr(), "tornetia.jar.new");
	private String version = "";
	private float scale = CommonMethods.getScale();

	public UpdateVersionGUI() {
		setTitle(SQLiteAPI.getTranslate("Update", TorneTia.lang));
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		statusArea.setEditable(false);
		statusArea.setFont(CommonMethods.resizeFont(new Font("Arial Unicode MS", Font.PLAIN, 12), scale));
		JButton exitButton = new JButton(SQLiteAPI.getTranslate("Cancel", TorneTia.lang));
		exitButton.addActionListener(new ExitApplicationListener(this));
		getContentPane().add(new JScrollPane(statusArea), BorderLayout.CENTER);
		getContentPane().add(exitButton, BorderLayout.SOUTH);
		setSize((int)(450*scale), (int)(250*scale));
		setLocation(CommonMethods.getMonitorPoint(100, 100));
		new Thread(new UpdateTask(this)).start();
	}

	private void status(String text) {
		statusArea.setText(statusArea.getText() + SQLiteAPI.getTranslate(text, TorneTia.lang) + "\n");
	}

	String getLatestVersion() {
		status("Checking latest version...");
		return WebServiceAPI.getLatestVersion();
	}

	void download(String latestVersion) throws Exception {
		version = latestVersion;
		status("Downloading...");
		try (InputStream in = new URL(WebServiceAPI.baseUrl + "TorneTia.jar").openStream()) {
			Files.copy(in, newJarFile, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	void replaceFiles() throws Exception {
		status("Installing...");
		Files.move(newJarFile, jarFile, StandardCopyOption.REPLACE_EXISTING);
	}

	void saveVersion() {
		CommonMethods.writeFile(CommonMethods.getCurr() + "/files/seversion", version);
	}
}
